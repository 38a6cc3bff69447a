/*
 * Observes the repository's no-ads flag and copies it into fragment.noAds, which requestAdLoad
 * checks before doing any ad work.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import androidx.lifecycle.Observer;

import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

class HistoryContactsFragment$8 implements Observer<Boolean> {
    public final HistoryContactsFragment fragment;
    public final CommonUtilities.SubType type;
    public final SingleMediatorLiveEvent liveEvent;

    public HistoryContactsFragment$8(HistoryContactsFragment fragment, CommonUtilities.SubType type, SingleMediatorLiveEvent liveEvent) {
        this.fragment = fragment;
        this.type = type;
        this.liveEvent = liveEvent;
    }

    @Override
    public void onChanged(Boolean t) {
        // A null emission is treated as false, so this observer only ever writes true or false
        // into noAds.
        if (t == null) {
            t = false;
        }
        switch (type) {
            case NOADS: {
                if (t) {
                    fragment.noAds = t;
                } else {
                    fragment.noAds = false;
                }
                // The observer was added with observeForever, so for NOADS it removes itself after
                // the first value and later emissions are ignored. For any other type it stays
                // attached and does nothing.
                liveEvent.removeObserver(this);
                break;
            }
            default:
                break;
        }
    }
}

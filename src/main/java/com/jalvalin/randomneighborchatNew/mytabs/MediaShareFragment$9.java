/*
 * Observer attached with observeForever to the repository's no-ads state. For the NOADS type it
 * copies the first emitted value into fragment.adPending and then detaches itself. Other types
 * leave adPending unchanged and stay attached.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import androidx.lifecycle.Observer;

import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

class MediaShareFragment$9 implements Observer<Boolean> {

    public final MediaShareFragment fragment;


    public final CommonUtilities.SubType type;
    public final SingleMediatorLiveEvent liveEvent;

    public MediaShareFragment$9(MediaShareFragment fragment, CommonUtilities.SubType type, SingleMediatorLiveEvent liveEvent) {
        this.fragment = fragment;
        this.type = type;
        this.liveEvent = liveEvent;
    }

    @Override
    public final void onChanged(Boolean boolean_) {
        // Null is read as false, so the negation below cannot fail on unboxing.
        if (boolean_ == null) boolean_ = false;

        switch (type) {
            case NOADS:
                // Both branches leave adPending equal to the value. True makes waitForAds return
                // without waiting.
                if (!boolean_) fragment.adPending = false;
                else {
                    fragment.adPending = boolean_;
                }
                // Detaching here makes only the first NOADS value count.
                liveEvent.removeObserver(this);
                break;
            default:
                break;
        }

    }

}

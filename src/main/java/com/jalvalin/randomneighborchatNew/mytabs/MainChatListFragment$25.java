/*
 * An observer that logs the current state of one subscription type and then detaches itself, so
 * the first value delivered is the only one it ever handles.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

/** Reads the subscription state once, then stops observing (it was added with observeForever). */
class MainChatListFragment$25 implements Observer<Boolean> {
    public final MainChatListFragment fragment;
    public final CommonUtilities.SubType subType;
    public final LiveData liveData;

    public MainChatListFragment$25(MainChatListFragment fragment, CommonUtilities.SubType subType, LiveData liveData) {
        this.fragment = fragment;
        this.subType = subType;
        this.liveData = liveData;
    }

    @Override
    public final void onChanged(Boolean subscribed) {
        Log.d(fragment.logTag, "isSubscribedTo" + subType.name() + ":" + subscribed);
        // Without this removal an observer added with observeForever would stay registered, keep
        // its reference to the fragment, and log every later change.
        liveData.removeObserver(this);
    }
}

package com.jalvalin.randomneighborchatNew.chatactivities;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

/**
 * One-shot observer of a Boolean subscription result from a SingleMediatorLiveEvent. Depending on
 * subType, it copies the result into the activity's notifyFlag or subscribedFlag and then
 * unregisters itself.
 */
class ChatActivityPrivate$41 implements Observer<Boolean> {

     public ChatActivityPrivate$41(ChatActivityPrivate chatActivityPrivate, CommonUtilities.SubType subType, SingleMediatorLiveEvent singleMediatorLiveEvent) {
        this.activity = chatActivityPrivate;
        this.subType = subType;
        this.liveEvent = singleMediatorLiveEvent;
    }

    @Override
    public final void onChanged(Boolean bool) {
        if (bool == null) {
            // A null value counts as FALSE, so the booleanValue calls below cannot throw
            // NullPointerException.
            bool = Boolean.FALSE;
        }
        ChatActivityPrivate chatActivityPrivate = this.activity;
        // Only NOTIFYWHENONLINE and NOADS are handled. Any other type leaves the observer registered.
        switch (this.subType) {
            case NOTIFYWHENONLINE:
                // Both branches store a value equal to bool, so notifyFlag ends up TRUE or FALSE
                // matching what was observed.
                if (!bool.booleanValue()) {
                    chatActivityPrivate.notifyFlag = Boolean.FALSE;
                } else {
                    chatActivityPrivate.notifyFlag = bool;
                }
                // Removing itself after the first handled value makes this a single read. Later
                // emissions are not seen.
                this.liveEvent.removeObserver(this);
                break;
            case NOADS:
                // Every NOADS value, including false, is written at error log level before it is
                // applied.
                Log.e(chatActivityPrivate.logTag, "isSubscribedToService.observeForever:NOADS:" + bool);
                if (!bool.booleanValue()) {
                    chatActivityPrivate.subscribedFlag = Boolean.FALSE;
                } else {
                    chatActivityPrivate.subscribedFlag = bool;
                    // The subscribed line is logged only when the value is true.
                    String str = "subscribedToNoAds:" + chatActivityPrivate.subscribedFlag;
                    Log.d(chatActivityPrivate.logTag, str);
                }
                this.liveEvent.removeObserver(this);
                break;
            default:
                break;
        }
    }
    public final ChatActivityPrivate activity;
    public final CommonUtilities.SubType subType;
    public final SingleMediatorLiveEvent liveEvent;
}

/*
 * Handles the interstitial shown before launching another screen from the room. Whether the ad is
 * closed or fails to show, it asks AdSingleton to load the next ad and then starts the Intent
 * given to the constructor. Unlike the back-press ad callback, it never finishes the room
 * activity.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;

class RoomActivity$42 extends FullScreenContentCallback {
    public final RoomActivity activity;
    public final Intent val$zeroSpeechActivity;

    public RoomActivity$42(RoomActivity roomActivity, Intent intent) {
        this.activity = roomActivity;
        this.val$zeroSpeechActivity = intent;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        RoomActivity roomActivity = this.activity;
        // Logged under the activity's logTag, like the other messages in this callback.
        Log.d(roomActivity.logTag, "Ad is shown and closed");
        AdSingleton.getInstance(roomActivity).reloadAd();
        // The Intent launches only after the ad is gone, so the next screen is not covered by it.
        roomActivity.startActivity(this.val$zeroSpeechActivity);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        RoomActivity roomActivity = this.activity;
        Log.e(roomActivity.logTag, "The ad failed to show.");
        AdSingleton.getInstance(roomActivity).reloadAd();
        // Starting the Intent here too means a failed ad never blocks the user from moving on.
        roomActivity.startActivity(this.val$zeroSpeechActivity);
        Log.d(roomActivity.logTag, "onAdFailedToShowFullScreenContent.");
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        Log.d(this.activity.logTag, "onAdShowedFullScreenContent.");
    }
}

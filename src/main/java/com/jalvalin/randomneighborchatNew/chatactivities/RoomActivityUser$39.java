/*
 * Full-screen ad callback that holds an Intent until the ad is out of the way. Whether the ad is
 * dismissed or fails to show, it asks AdSingleton to load the next ad and then starts the held
 * Intent from the activity, so navigation goes ahead in both cases. Nothing happens when the ad
 * merely appears.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;

class RoomActivityUser$39 extends FullScreenContentCallback {
    public final Intent intent;
    public final RoomActivityUser activity;

    public RoomActivityUser$39(RoomActivityUser roomActivityUser, Intent intent) {
        this.activity = roomActivityUser;
        this.intent = intent;
    }

    public final void onAdDismissedFullScreenContent() {
        Context context = this.activity;
        AdSingleton.getInstance(context).loadAd();
        context.startActivity(this.intent);
    }

    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.e(this.activity.logTag, "The ad failed to show.");
        AdSingleton.getInstance(this.activity).loadAd();
        this.activity.startActivity(this.intent);
    }

    public final void onAdShowedFullScreenContent() {
    }
}

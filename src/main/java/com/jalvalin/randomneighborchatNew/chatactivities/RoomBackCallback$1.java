/*
 * Ad callback that RoomBackCallback attaches before it shows an interstitial. Whether the ad is
 * dismissed or fails to show, it does the same three things: it asks AdSingleton to load the next
 * interstitial, turns the back callback on again and finishes the room activity.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;

class RoomBackCallback$1 extends FullScreenContentCallback
{


    @Override
    public void onAdDismissedFullScreenContent() {
        AdSingleton.getInstance(callback.activity).loadInterstitialAd();

        // Turning the callback on again undoes the setEnabled(false) done in handleOnBackPressed
        // before the ad was shown.
        callback.setEnabled(true);
        // Execute close logic
        callback.activity.finish();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        AdSingleton.getInstance(callback.activity).loadInterstitialAd();
        callback.setEnabled(true);
        // Execute close logic
        callback.activity.finish();

    }

    public final RoomBackCallback callback;

    public RoomBackCallback$1(RoomBackCallback callback) {
        this.callback = callback;
    }
}

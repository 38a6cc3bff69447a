package com.jalvalin.randomneighborchatNew.chatactivities;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;

/**
 * Dismissal and failure end the same way, so the activity finishes whether or not the ad appears.
 */
class RoomBackPressedCallback$1 extends FullScreenContentCallback {
    public final RoomBackPressedCallback backCallback;

    public RoomBackPressedCallback$1(RoomBackPressedCallback callback) {
        this.backCallback = callback;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        RoomBackPressedCallback callback = this.backCallback;
        AdSingleton.getInstance(callback.activity).reloadAd();
        // The back handler disabled itself before showing the ad, so it is enabled again here.
        callback.setEnabled(true);
        callback.activity.finish();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        RoomBackPressedCallback callback = this.backCallback;
        AdSingleton.getInstance(callback.activity).reloadAd();
        callback.setEnabled(true);
        callback.activity.finish();
    }
}

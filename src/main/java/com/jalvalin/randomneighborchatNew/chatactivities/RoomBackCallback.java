/*
 * Back-press handler for the room activity. It is registered enabled, and the checks run in a
 * fixed order. An open emoji popup is closed first. Otherwise, a user not known to be subscribed
 * who has an interstitial loaded sees the ad, and RoomBackCallback$1 closes the activity
 * afterwards. In every other case the activity finishes at once.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import androidx.activity.OnBackPressedCallback;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;

class RoomBackCallback extends OnBackPressedCallback {
    public final RoomActivityUser activity;

    public RoomBackCallback(RoomActivityUser activity) { super(true); this.activity = activity; }

    @Override
    public void handleOnBackPressed() {
        if (activity.emojiPopup != null && activity.emojiPopup.isShowing()) {
            activity.emojiPopup.dismiss();
            return;
        }

        final InterstitialAd mInterstitialAd = AdSingleton.getInstance(activity).interstitialAd;
        

        // A null isSubscribed counts as not subscribed, so the ad shows unless the status is known
        // to be true. Turning this callback off before show() keeps further back presses from
        // reaching it while the ad is up.
        if (mInterstitialAd != null && (activity.isSubscribed == null || !activity.isSubscribed)) {
            setEnabled(false);
            mInterstitialAd
                    .setFullScreenContentCallback(new RoomBackCallback$1(this));
            mInterstitialAd.show(activity);
        } else {
            activity.finish();
        }
    }


}

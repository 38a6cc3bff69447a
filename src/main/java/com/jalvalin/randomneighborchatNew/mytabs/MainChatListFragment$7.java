/*
 * Load callback for the rewarded interstitial: on success it stores the ad in the fragment's
 * interstitialAd field and makes the reward button visible; on failure it clears that field.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;

/** Keeps the loaded rewarded interstitial and reveals the button that shows it. */
class MainChatListFragment$7 extends RewardedInterstitialAdLoadCallback {
    public final MainChatListFragment fragment;

    public MainChatListFragment$7(MainChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
        fragment.interstitialAd = ad;
        // The load can finish after the fragment's view is gone; binding is null then, so the ad
        // is still kept but no view is touched.
        if (fragment.binding != null) {
            fragment.binding.rewardAdButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Clearing the field keeps an ad from an earlier load from being treated as the current
        // one.
        fragment.interstitialAd = null;
        // lets a later call try again
        SocketInstance.loggedIn = false;
    }
}

/*
 * Receives the outcome of loading a rewarded video for the fragment. On success it stores the ad
 * on the fragment and starts a thread running AdDisplayTask in mode 0. On failure it clears the
 * stored ad, hides the loading message and shows a long toast.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jalvalin.randomneighborchatNew.R;

/** Keeps the loaded rewarded video and shows it shortly after; tells the user when none came. */
class MainChatListFragment$14 extends RewardedAdLoadCallback {
    public final MainChatListFragment fragment;

    public MainChatListFragment$14(MainChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAdLoaded(@NonNull RewardedAd ad) {
        // Stored before the display thread starts, so the ad is already on the fragment when the
        // task begins.
        fragment.rewardedAd = ad;
        new Thread(new AdDisplayTask(this, 0)).start();
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Cleared so no earlier ad stays on the fragment after a failed load.
        fragment.rewardedAd = null;
        fragment.hideLoading();
        Toast.makeText(fragment.context, R.string.sorryNoRewardedAd, Toast.LENGTH_LONG).show();
    }
}

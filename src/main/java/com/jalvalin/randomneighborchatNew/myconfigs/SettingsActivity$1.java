package com.jalvalin.randomneighborchatNew.myconfigs;

import androidx.activity.OnBackPressedCallback;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;

class SettingsActivity$1 extends OnBackPressedCallback
{
    public final SettingsActivity activity;

    public SettingsActivity$1(SettingsActivity activity) {
        // Enable the callback initially
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {

        InterstitialAd myInterstitialAd = AdSingleton.getInstance(activity).interstitialAd;

        // Check if the interstitial ad is loaded
        if (myInterstitialAd != null) {

            setEnabled(false);

            myInterstitialAd.setFullScreenContentCallback(new SettingsActivity$1$1(this));
            // Show the ad
            myInterstitialAd.show(activity);
        } else {
            // No ad available, proceed with default behavior
            activity.finish();
        }
    }
}

/*
 * Closes the settings screen once a back-press interstitial is done, whether the ad was dismissed
 * or failed to show. Both paths reset the shared interstitial through AdSingleton, turn the back
 * callback on again after SettingsActivity$1 disabled it before showing, and then finish the
 * activity.
 */
package com.jalvalin.randomneighborchatNew.myconfigs;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;

class SettingsActivity$1$1 extends FullScreenContentCallback
{
    public final SettingsActivity$1 callback;

    public SettingsActivity$1$1(SettingsActivity$1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        SettingsActivity$1 backCallback = callback;
        AdSingleton.getInstance(backCallback.activity).resetInterstitial();
        // Re-enable the back callback
        backCallback.setEnabled(true);
        // Finish the activity
        backCallback.activity.finish();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError)
    {
        SettingsActivity$1 backCallback = callback;

        // The error message goes to the activity's log tag before the same cleanup as a dismissal.
        Log.e(backCallback.activity.logTag, "Ad failed to show: " + adError.getMessage());
        AdSingleton.getInstance(backCallback.activity).resetInterstitial();
        // Re-enable the back callback
        backCallback.setEnabled(true);
        // Finish the activity
        backCallback.activity.finish();
    }
}

/*
 * Listener for the fragment's native AdLoader. On a failed load it clears initializingAds so that
 * initializeNativeAds can build a loader again, logs the response and error message, and calls
 * refreshAds when no other load is in progress.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

class MediaShareFragment$10 extends AdListener {


    public final MediaShareFragment fragment;

    public MediaShareFragment$10(MediaShareFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        fragment.initializingAds = false;

        ResponseInfo responseInfo = adError.getResponseInfo();
        Log.d(fragment.TAG, "initializeNativeAds:" + String.valueOf(responseInfo));

        Log.d(fragment.TAG, "adError:" + adError.getMessage());
        // With no nativeAd, refreshAds just releases loading and shows the list.
        if (!fragment.adLoader.isLoading()) {
            fragment.refreshAds();
        }
    }

}

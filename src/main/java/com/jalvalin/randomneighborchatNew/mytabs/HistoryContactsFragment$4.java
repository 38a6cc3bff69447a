/*
 * Reacts to a failed native-ad load by clearing the initializing flag and logging the response
 * details. Once the loader has nothing left in flight, it calls refreshAds, which shows the plain
 * list when no ads are held.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

class HistoryContactsFragment$4 extends AdListener {
    public final HistoryContactsFragment fragment;

    public HistoryContactsFragment$4(HistoryContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Handle the failure by logging, altering the UI, and so on.
        fragment.adsInitializing = false;
        ResponseInfo responseInfo = adError.getResponseInfo();
        Log.d(fragment.logTag, "initializeNativeAds:" + responseInfo);
        if (!fragment.adLoader.isLoading()) {
            fragment.refreshAds();
        }
    }
}

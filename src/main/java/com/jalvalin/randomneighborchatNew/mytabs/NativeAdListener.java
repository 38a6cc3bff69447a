/*
 * Handles a failed native-ad load by clearing the fragment's loading flag and logging the response
 * info. If the loader has no other request in flight, it calls refreshAds, which reveals the list
 * when no ads were received.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

class NativeAdListener extends AdListener {
    public final IncomingMessagesFragment fragment;
    public NativeAdListener(IncomingMessagesFragment frag){super();this.fragment = frag;}
    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        fragment.adsLoading = false;
        final ResponseInfo responseInfo = loadAdError.getResponseInfo();
        Log.d("IncomingMessagesFragment", "initializeNativeAds:" + responseInfo);
        if(!fragment.adLoader.isLoading()) {fragment.refreshAds();}
    }
}

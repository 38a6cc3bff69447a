/*
 * Ad listener attached to the native AdLoader. On a load failure it clears adsLoading and logs the
 * response info. Once the loader is idle, it calls showNativeAds, which still shows the list even
 * with no ads.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class FavoriteChatListFragment$7 extends AdListener {
    public final FavoriteChatListFragment fragment;
    public FavoriteChatListFragment$7(FavoriteChatListFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        fragment.adsLoading = false;
        Log.d("FavoriteChatListFragment", "initializeNativeAds:" + adError.getResponseInfo());
        if(!fragment.adLoader.isLoading()){
            fragment.showNativeAds();
        }
    }
}

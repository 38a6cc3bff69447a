package com.jalvalin.randomneighborchatNew.mytabs;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/** On a failed native-ad load, shows the list with the ads it has once the loader is idle. */
class MainChatListFragment$4 extends AdListener {
    public final MainChatListFragment fragment;

    public MainChatListFragment$4(MainChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError adError) {
        fragment.adsInitializing = false;
        Log.d(fragment.logTag, "initializeNativeAds:" + adError.getMessage());
        if (!fragment.adLoader.isLoading()) {
            fragment.reloadAds();
        }
    }
}

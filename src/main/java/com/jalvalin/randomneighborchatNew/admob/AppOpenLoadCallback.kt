/*
 * Hands a loaded app open ad and its load time to the manager, whose freshness checks read both; a
 * failed load is only logged.
 */
package com.jalvalin.randomneighborchatNew.admob

import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenLoadCallback(private val manager: AppOpenManager) : AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdLoaded(ad: AppOpenAd) {
        manager.appOpenAd = ad
        manager.loadTime = System.currentTimeMillis()
    }
    override fun onAdFailedToLoad(e: LoadAdError) {
        Log.d("AppOpenManager","e:"+e.message)
    }




}

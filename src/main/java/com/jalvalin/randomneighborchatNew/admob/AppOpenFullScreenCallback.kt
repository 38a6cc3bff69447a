package com.jalvalin.randomneighborchatNew.admob

import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Keeps the ad state in AppOpenManager in step with what is on screen.
 */
class AppOpenFullScreenCallback(private val manager: AppOpenManager) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        // The shown ad is used up: drop it and load the next one.
        AppOpenManager.adShowingEvent.postValue(false)
        Log.e("AppOpenManager", "onAdDismissedFullScreenContent")
        manager.appOpenAd = null
        AppOpenManager.isAdShowing = false
        manager.loadAd()
    }

    /**
     * Posts false, drops the stored ad and loads the next one; isAdShowing is left as it was.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.e("AppOpenManager", "onAdFailedToShowFullScreenContent")
        AppOpenManager.adShowingEvent.postValue(false)
        manager.appOpenAd = null
        manager.loadAd()

    }

    /**
     * isAdShowing is set here rather than at show(), so it turns true only after display.
     */
    override fun onAdShowedFullScreenContent() {
        Log.e("AppOpenManager", "onAdShowedFullScreenContent")
        AppOpenManager.isAdShowing = true
        AppOpenManager.adShowingEvent.postValue(true)

    }

}

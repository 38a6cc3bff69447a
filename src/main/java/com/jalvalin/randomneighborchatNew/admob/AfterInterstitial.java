package com.jalvalin.randomneighborchatNew.admob;

/**
 * What runs after an interstitial was shown or skipped (AdSingleton.showInterstitial). kind names
 * the screen that asked for the ad; none of them has further work to do, as the ad is reloaded by
 * AdSingleton itself.
 */
public final class AfterInterstitial implements Runnable {
    public final int kind;

    public AfterInterstitial(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}

package com.facebook.appevents;

/**
 * What runs after an interstitial was shown or skipped (AdSingleton.showInterstitial). kind names
 * the screen that asked for the ad; none of them has further work to do, as the ad is reloaded by
 * AdSingleton itself.
 */
public final class b implements Runnable {
    public final int kind;

    public b(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}

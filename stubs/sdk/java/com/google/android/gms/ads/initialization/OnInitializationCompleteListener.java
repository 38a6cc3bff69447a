/*
 * Stand-in for the Google Mobile Ads SDK class of the same name (play-services-ads 20+ API). No served
 * play-services-ads version whose closure resolves has this API (19.0.1 predates it), so this plain
 * stand-in carries only the members that the app calls. Ads never fill: every load reports a failure.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}

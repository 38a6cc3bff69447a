/*
 * Stand-in for the Google Mobile Ads SDK class of the same name (play-services-ads 20+ API). No served
 * play-services-ads version whose closure resolves has this API (19.0.1 predates it), so this plain
 * stand-in carries only the members that the app calls. Ads never fill: every load reports a failure.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    /** Posts the "no fill" failure on the main thread, as the SDK reports a failed load. */
    public static void postNoFill(Runnable deliver) {
        new Handler(Looper.getMainLooper()).post(deliver);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}

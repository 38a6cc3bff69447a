/*
 * Stand-in for the Google Mobile Ads SDK class of the same name (play-services-ads 20+ API). No served
 * play-services-ads version whose closure resolves has this API (19.0.1 predates it), so this plain
 * stand-in carries only the members that the app calls. Ads never fill: every load reports a failure.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "{ \"Code\": " + code + ", \"Message\": \"" + message + "\", \"Domain\": \"" + domain + "\" }";
    }
}

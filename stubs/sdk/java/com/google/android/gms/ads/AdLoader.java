/*
 * Stand-in for the Google Mobile Ads SDK class of the same name (play-services-ads 20+ API). No served
 * play-services-ads version whose closure resolves has this API (19.0.1 predates it), so this plain
 * stand-in carries only the members that the app calls. Ads never fill: every load reports a failure.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final AdListener adListener;

    AdLoader(Builder builder) {
        this.adListener = builder.adListener;
    }

    /** Never loading: a request fails at once (posted). */
    public boolean isLoading() {
        return false;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            LoadAdError.postNoFill(() -> adListener.onAdFailedToLoad(LoadAdError.noFill()));
        }
    }

    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        loadAd(adRequest);
    }

    public static class Builder {
        AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}

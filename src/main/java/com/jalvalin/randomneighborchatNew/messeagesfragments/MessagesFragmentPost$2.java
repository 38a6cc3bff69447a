/*
 * Receives the result of the interstitial load started by loadInterstitialAd. A loaded ad is
 * stored on the fragment with its full-screen callback attached before startChat can show it, and
 * a failure is logged and leaves the field null.
 */
package com.jalvalin.randomneighborchatNew.messeagesfragments;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class MessagesFragmentPost$2 extends InterstitialAdLoadCallback {

        public final MessagesFragmentPost post;

        public MessagesFragmentPost$2(MessagesFragmentPost post) {
            this.post = post;
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            post.interstitialAd = ad;
            post.interstitialAd.setFullScreenContentCallback(new MessagesFragmentPost$2$1(this));

        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            Log.d(post.tag, "prepareInterstitialAds" + adError.getResponseInfo());
            // A null ad makes startChat start another load and open the chat without an ad.
            post.interstitialAd = null;
        }
    }

/*
 * Logs native ad load failures under the fragment's tag; no retry is made here, so the next
 * request waits for the following refresh in onLoadFinished.
 */
package com.jalvalin.randomneighborchatNew.messeagesfragments;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class MessagesFragmentPost$3 extends AdListener {

        public final MessagesFragmentPost post;

        public MessagesFragmentPost$3(MessagesFragmentPost post) {
            this.post = post;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            Log.d(post.tag, "initializeNativeAds:" + adError.getResponseInfo());
        }
    }

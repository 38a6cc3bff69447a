/*
 * Handles the full-screen phase of an interstitial shown by startChat in the outer fragment. When
 * the ad is dismissed or fails to show, it clears the fragment's ad reference, starts loading the
 * next ad and opens ChatActivityPrivate with the member fields that startChat stored on the
 * fragment just before showing it. When the ad appears it only drops the reference, so startChat
 * cannot show the same ad a second time.
 */
package com.jalvalin.randomneighborchatNew.messeagesfragments;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;

class MessagesFragmentPost$2$1 extends FullScreenContentCallback {

            public final MessagesFragmentPost$2 callback;

            public MessagesFragmentPost$2$1(MessagesFragmentPost$2 callback) {
                super();
                this.callback = callback;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                callback.post.interstitialAd = null;
                callback.post.loadInterstitialAd();
                // The extras use the same keys as the direct launches in startChat, and age is
                // already a String on the fragment, so ChatActivityPrivate gets the same extra
                // types on either path.
                Intent intent = new Intent(callback.post.getActivity(), ChatActivityPrivate.class);
                intent.putExtra("regid", callback.post.regId);
                intent.putExtra("name", callback.post.name);
                intent.putExtra("email", callback.post.email);
                intent.putExtra("age", callback.post.age);
                intent.putExtra("gender", callback.post.gender);
                intent.putExtra("loclat", callback.post.locLat);
                intent.putExtra("loclong", callback.post.locLong);
                intent.putExtra("avatar", callback.post.avatar);
                intent.putExtra("rank", callback.post.rank);
                intent.putExtra("activitylevel", callback.post.activityLevel);
                intent.putExtra("deviceid", callback.post.deviceId);
                callback.post.startActivity(intent);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show is handled like a dismissal, so the user still reaches the chat.
                callback.post.interstitialAd = null;
                callback.post.loadInterstitialAd();
                Intent intent = new Intent(callback.post.getActivity(), ChatActivityPrivate.class);
                intent.putExtra("regid", callback.post.regId);
                intent.putExtra("name", callback.post.name);
                intent.putExtra("email", callback.post.email);
                intent.putExtra("age", callback.post.age);
                intent.putExtra("gender", callback.post.gender);
                intent.putExtra("loclat", callback.post.locLat);
                intent.putExtra("loclong", callback.post.locLong);
                intent.putExtra("avatar", callback.post.avatar);
                intent.putExtra("rank", callback.post.rank);
                intent.putExtra("activitylevel", callback.post.activityLevel);
                intent.putExtra("deviceid", callback.post.deviceId);
                callback.post.startActivity(intent);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // The chat is not started here; it opens once onAdDismissedFullScreenContent runs.
                callback.post.interstitialAd = null;
            }
        }

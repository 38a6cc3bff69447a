/*
 * Closes the chat after an interstitial ad that was shown on back press. Whether the ad is
 * dismissed or fails to show, it loads a new ad for next time, re-enables the back callback and
 * finishes the activity through the handler that created it.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;

class ChatActivityPrivate$1$1 extends FullScreenContentCallback {
   public final ChatActivityPrivate$1 callback;

   public ChatActivityPrivate$1$1(ChatActivityPrivate$1 callback) {
      this.callback = callback;
   }

   @Override
   public final void onAdDismissedFullScreenContent() {
      ChatActivityPrivate chatActivity = this.callback.activity;
      AdSingleton adSingleton = AdSingleton.getInstance(chatActivity);
      // Both callbacks run the same steps, so the activity finishes even when the ad never
      // appears.
      adSingleton.loadAd();
      this.callback.setEnabled(true);
      this.callback.activity.finish();
   }

   @Override
   public final void onAdFailedToShowFullScreenContent(AdError adError) {
      ChatActivityPrivate chatActivity = this.callback.activity;
      AdSingleton adSingleton = AdSingleton.getInstance(chatActivity);
      adSingleton.loadAd();
      this.callback.setEnabled(true);
      this.callback.activity.finish();
   }
}

/*
 * Handles the back gesture in the private chat. An open emoji popup is closed first. Otherwise the
 * activity finishes: right away when no interstitial is loaded or subscribedFlag is true, and
 * after the ad when one is shown.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import androidx.activity.OnBackPressedCallback;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;
import com.vanniktech.emoji.EmojiPopup;

class ChatActivityPrivate$1 extends OnBackPressedCallback {
   public final ChatActivityPrivate activity;

   public ChatActivityPrivate$1(ChatActivityPrivate activity) {
      // Passing true registers the callback as enabled from the start.
      super(true);
      this.activity = activity;
   }

   @Override
   public final void handleOnBackPressed() {
      ChatActivityPrivate chatActivity = this.activity;
      EmojiPopup popup = chatActivity.emojiPopup;
      if (popup != null && popup.isShowing()) {
         this.activity.emojiPopup.dismiss();
      } else {
         ChatActivityPrivate current = this.activity;
         AdSingleton adSingleton = AdSingleton.getInstance(current);
         InterstitialAd interstitialAd = adSingleton.interstitialAd;
         if (interstitialAd != null) {
            // subscribedFlag is a Boolean that may be null; the null check before unboxing keeps a
            // null flag from throwing, and such a flag then takes the ad path, as false does.
            if (chatActivity.subscribedFlag != null) {
               if (chatActivity.subscribedFlag) {
                  chatActivity.finish();
                  return;
               }
            }

            // Show the interstitial first; the activity finishes once it is closed
            this.setEnabled(false);
            // The callback was disabled just before this, so back presses during the ad skip this
            // handler until ChatActivityPrivate$1$1 enables it again.
            interstitialAd.setFullScreenContentCallback(new ChatActivityPrivate$1$1(this));
            interstitialAd.show(chatActivity);
            return;
         }

         chatActivity.finish();
      }

   }
}

package com.jalvalin.randomneighborchatNew.chatactivities;

import androidx.activity.OnBackPressedCallback;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;
import com.vanniktech.emoji.EmojiPopup;

class RoomBackPressedCallback extends OnBackPressedCallback {
    public final RoomActivity activity;

    public RoomBackPressedCallback(RoomActivity roomActivity) {
        super(true);
        this.activity = roomActivity;
    }

    /**
     * Back first closes an open emoji popup. Otherwise the activity finishes, and a loaded
     * interstitial is shown beforehand unless isModerator is true. A null isModerator counts as
     * false.
     */
    @Override
    public final void handleOnBackPressed() {
        RoomActivity roomActivity = this.activity;
        EmojiPopup emojiPopup = roomActivity.emojiPopup;
        if (emojiPopup == null || !emojiPopup.isShowing()) {
            InterstitialAd interstitialAd = AdSingleton.getInstance(roomActivity).interstitialAd;
            if (interstitialAd == null) {
                roomActivity.finish();
                return;
            } else if (roomActivity.isModerator == null || !roomActivity.isModerator.booleanValue()) {
                // Show the interstitial first; the activity finishes from its callback
                setEnabled(false);
                interstitialAd.setFullScreenContentCallback(new RoomBackPressedCallback$1(this));
                interstitialAd.show(roomActivity);
                return;
            } else {
                roomActivity.finish();
                return;
            }
        }
        // Reached only while the popup is showing, so the activity stays open.
        roomActivity.emojiPopup.dismiss();
    }
}

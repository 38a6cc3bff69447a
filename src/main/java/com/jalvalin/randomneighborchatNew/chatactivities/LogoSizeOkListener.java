/*
 * Confirms a size dialog on a private chat. The first field holds a size in dp, which is converted
 * to pixels and passed, together with the stored text, as the width for loadImageThumbnail. After
 * that, showInterstitialAd is called with the "myBroadcastCount" preference and
 * GCMIntentService.pendingRetryCountH.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

public final class LogoSizeOkListener implements DialogInterface.OnClickListener {
    public final ChatActivityPrivate activity;
    public final AppCompatEditText firstInput;
    public final AppCompatEditText secondInput;
    public final String text;
    public LogoSizeOkListener(ChatActivityPrivate activity, AppCompatEditText firstInput, AppCompatEditText secondInput, String text) {
        this.activity = activity;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.text = text;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
            AppCompatEditText editText = this.firstInput;
            AppCompatEditText editText1 = this.secondInput;
            String str = this.text;
            ChatActivityPrivate chatActivityPrivate = this.activity;
            try{
                // Integer.parseInt throws on an empty or non-numeric field, such as "" or "12.5",
                // and control then moves to the fallback. The second field is parsed as well, so a
                // bad value there also leads to the fallback.
                int width = CommonUtilities.dpToPx(Integer.parseInt(editText.getText().toString()), chatActivityPrivate);
                CommonUtilities.dpToPx(Integer.parseInt(editText1.getText().toString()), chatActivityPrivate);
                chatActivityPrivate.loadImageThumbnail(width,str);
                chatActivityPrivate.showInterstitialAd(chatActivityPrivate.interstitialPrefs,"myBroadcastCount",GCMIntentService.pendingRetryCountH);
            } catch (Exception ex){
                try {
                    // The fallback uses the activity's actionBarHeight as the width. Any failure
                    // here is swallowed, so neither the thumbnail nor the ad appears.
                    chatActivityPrivate.loadImageThumbnail(chatActivityPrivate.actionBarHeight,str);
                    chatActivityPrivate.showInterstitialAd(chatActivityPrivate.interstitialPrefs,"myBroadcastCount",GCMIntentService.pendingRetryCountH);
                } catch (Exception ignored){
                }
            }
    }
}

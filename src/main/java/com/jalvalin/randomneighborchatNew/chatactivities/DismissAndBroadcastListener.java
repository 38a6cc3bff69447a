/*
 * Closes the dialog it was built with, then calls the activity's showInterstitialAd with
 * interstitialPrefs, the counter key "myBroadcastCount" and GCMIntentService.pendingRetryCountH.
 * Every mode runs these same two steps in the same order.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.Dialog;
import android.view.View;

import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

public final class DismissAndBroadcastListener implements View.OnClickListener {

    public final int mode;
    public final ChatActivityPrivate activity;
    /**
     * The dialog to close on click; it is fixed at construction and is not the view that was
     * clicked.
     */
    public final Dialog dialog;

    public DismissAndBroadcastListener(ChatActivityPrivate activity, Dialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Dialog dialog = this.dialog;
        ChatActivityPrivate ca = activity;
        switch (mode) {
            case 0:
                // The dialog is dismissed before the ad call, so it is closed even if that call
                // fails.
                dialog.dismiss();
                ca.showInterstitialAd(ca.interstitialPrefs,
                        "myBroadcastCount",
                        GCMIntentService.pendingRetryCountH);
                break;
            default:
                dialog.dismiss();
                ca.showInterstitialAd(ca.interstitialPrefs,
                        "myBroadcastCount",
                        GCMIntentService.pendingRetryCountH);
                break;
        }
    }
}

/*
 * Click listener that dismisses the dialog it was built with whenever its view is clicked; kind
 * only selects a switch branch, and both branches call dismiss.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DialogDismissClickListener(@NonNull Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
        }
    }
}

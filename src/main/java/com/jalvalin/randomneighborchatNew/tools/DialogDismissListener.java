/*
 * Dialog button listener that closes the dialog it is attached to. Action type 0 cancels it, which
 * also runs any cancel listener; every other type only dismisses it.
 */
package com.jalvalin.randomneighborchatNew.tools;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int actionType;

    public DialogDismissListener (int actionType) {
        this.actionType = actionType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionType) {
            case 0:
                dialog.cancel();
                break;
            default:
                dialog.dismiss();
                break;
        }

    }
}

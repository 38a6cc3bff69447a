/*
 * Handles dialog button clicks in one of two ways chosen by kind. Kinds 0 and 1 serve as the
 * cancel button of the consent dialogs built in ConnectionStatusRunnable and
 * ConnectionResultRunnable: they write datacollectionfirsttime as true to the SharedPreferences in
 * target and dismiss the dialog. Any other kind casts target to an Activity and finishes it.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class BannedDialogClickListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final int kind;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (kind) {
            case 0: {
                int initialValue = MainActivity.ProfileSubmitThread.INITIAL_VALUE;
                ((SharedPreferences)this.target).edit().putBoolean("datacollectionfirsttime", true).apply();
                dialogInterface.dismiss();
                return;
            }
            case 1: {
                int n2 = MainActivity.ProfileCheckTask.INITIAL_VALUE;
                ((SharedPreferences)this.target).edit().putBoolean("datacollectionfirsttime", true).apply();
                dialogInterface.dismiss();
                return;
            }
            default: {
                int initialValue = MainActivity.NONE;
                ((Activity)(Context)this.target).finish();
            }
        }
    }

    public BannedDialogClickListener(Object target, int n) {
        this.kind = n;
        this.target = target;
    }

}

package com.jalvalin.randomneighborchatNew.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Shared dialog and chooser helpers of the app (not part of the Facebook SDK).
 */
public final class DialogHelpers {
    // title and cancelable flag of a dialog under construction
    public static AlertDialog.Builder setTitleAndCancelable(Resources resources, int titleRes, AlertDialog.Builder builder, boolean cancelable) {
        return builder.setTitle(resources.getString(titleRes)).setCancelable(cancelable);
    }

    // launches the intent through a chooser titled with titleRes
    public static void launchChooser(Resources resources, int titleRes, Intent intent, ActivityResultLauncher launcher) {
        launcher.launch(Intent.createChooser(intent, resources.getString(titleRes)));
    }
}

package com.jalvalin.randomneighborchatNew;

import android.content.Context;

public class AlertDialogManager {
    /**
     * The context must be able to show a window. The OK button only closes the dialog.
     */
    public static void showAlert(Context context, String str, String str2) {
        android.app.AlertDialog create = new android.app.AlertDialog.Builder(context, R.style.AppTheme_Dialog).create();
        create.setTitle(str);
        create.setMessage(str2);
        create.setIcon(android.R.drawable.ic_dialog_alert);
        create.setButton(-1, "OK", new ActionDialogClickListener(0));
        create.show();
    }

    // The same alert, under the name that the launcher and the main screen call
    public static void showAlertDialog(Context context, String title, String message) {
        showAlert(context, title, message);
    }
}

package com.jalvalin.randomneighborchatNew.tools;

import android.app.Dialog;

/**
 * A Runnable whose purpose is to be used with the Handler.
 * Upon running, it will dismiss the specified dialog.
 */
public final  class DismissDialogTask implements Runnable {

    /**
     * Final, so each task dismisses exactly the dialog it was built with.
     */
    public final Dialog mDialog;

    /* -------------------------------------------------- */
    /* Constructors                                       */
    /* -------------------------------------------------- */

    /**
     * Constructor
     * @param dialog The dialog to dismiss.
     */
    public DismissDialogTask(final Dialog dialog) {
        super();
        this.mDialog = dialog;
    }

    /* -------------------------------------------------- */
    /* Runnable Implementation                            */
    /* -------------------------------------------------- */

    @Override
    public final void run() {
        // Null and hidden dialogs are skipped, so the task can run after the dialog was already
        // dismissed or never shown.
        if (null != this.mDialog && this.mDialog.isShowing()) {
            this.mDialog.dismiss();
        }
    }
}

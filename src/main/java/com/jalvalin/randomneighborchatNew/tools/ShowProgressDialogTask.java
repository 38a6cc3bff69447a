package com.jalvalin.randomneighborchatNew.tools;

import android.app.Dialog;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalvalin.randomneighborchatNew.R;

/**
 * A Runnable whose purpose is to be used with the Handler.
 * Upon running, it will show the specified progress dialog.
 */
public final  class ShowProgressDialogTask implements Runnable {

    public final Dialog dialog;
    public final int messageResId;
    public final float dimAmount;

    /* -------------------------------------------------- */
    /* Constructors                                       */
    /* -------------------------------------------------- */



    /**
     * Constructor
     * @param progressDialog The progress dialog to show.
     * @param message The string resource shown as the dialog title.
     * @param dimAmount The screen dim amount for behind the progress dialog.
     */
    public ShowProgressDialogTask(final Dialog progressDialog, final int message, final float dimAmount) {
        super();

        this.dialog = progressDialog;
        this.messageResId = message;
        this.dimAmount = dimAmount;
    }

    /* -------------------------------------------------- */
    /* Runnable Implementation                            */
    /* -------------------------------------------------- */

    @Override
    public final void run() {
        // The layout must be set before findViewById, or id_title would not be found.
        this.dialog.setContentView(R.layout.progress_bar);
        AppCompatTextView id_title = this.dialog.findViewById(R.id.id_title);
        id_title.setText(this.messageResId);
        // Not cancelable, so the user cannot close it with back or an outside touch. It stays up
        // until dismissed in code, for example by DismissDialogTask.
        this.dialog.setCancelable(false);

        // The changed attributes take effect only after setAttributes. FLAG_DIM_BEHIND is needed
        // for dimAmount to darken anything.
        final WindowManager.LayoutParams wm = this.dialog.getWindow().getAttributes();
        wm.dimAmount = this.dimAmount;
        this.dialog.getWindow().setAttributes(wm);
        this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Any exception from show() is dropped, so the caller gets no sign that the dialog did not
        // appear.
        try {
            this.dialog.show();
        } catch (Exception iae) {
        }
    }
}

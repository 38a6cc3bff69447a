/*
 * Closes the comment activity when a dialog button is pressed; both the mode and the index of the
 * pressed button are ignored, since every branch calls finish().
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.Activity;
import android.content.DialogInterface;

//Utility for FINISH ACTIVITY
public final class CommentFinishClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final CommentActivity activity;

    public CommentFinishClickListener(CommentActivity commentActivity, int mode) {
        this.mode = mode;
        this.activity = commentActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Activity activity = this.activity;
        // Mode 0 and every other value both finish, so a new mode changes nothing unless it gets
        // its own branch.
        switch (this.mode) {
            case 0:
                activity.finish();
                return;
            default:
                activity.finish();
                return;
        }
    }
}

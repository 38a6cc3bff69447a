/*
 * Performs one of three small steps on the comment activity, chosen by mode. Mode 0 shows the
 * progress bar, and mode 1 deletes this post's stored comments that have msgstatus 0 and a type in
 * the query's list. Any other mode shows a short loading toast.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.view.View;
import android.widget.Toast;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;

//Runnable for showing progress, deleting unsent comments or showing the loading toast
public final class CommentRunnable implements Runnable {
    public final int mode;
    public final CommentActivity activity;

    public CommentRunnable(CommentActivity commentActivity, int mode) {
        this.mode = mode;
        this.activity = commentActivity;
    }

    @Override
    public final void run() {
        CommentActivity commentActivity = this.activity;
        switch (mode) {
            case 0:
                commentActivity.progressBar.setVisibility(View.VISIBLE);
                return;
            case 1:
                // Only rows whose roomid is this post's id are deleted; the single selection
                // argument fills the one ? placeholder.
                commentActivity.getContentResolver().delete(DataProvider.postMessagesUri, "(roomid = ? )  AND type in (1,3,5,7,9) AND msgstatus = 0 ", new String[]{commentActivity.postId});
                return;
            default:
                Toast.makeText(commentActivity, R.string.LoadingNow, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}

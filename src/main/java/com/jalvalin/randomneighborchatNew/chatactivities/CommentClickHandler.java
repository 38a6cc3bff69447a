/*
 * Routes clicks on the comment screen by a mode fixed at construction. Modes 0 and 1 check the
 * connection and then start a thread that loads the previous or next comment page. Mode 2 leaves
 * reply mode and hides the reply box, and any other mode toggles the emoji popup.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.view.View;

import com.jalvalin.randomneighborchatNew.tools.ConnectionDetector;
import com.jalvalin.randomneighborchatNew.tools.ConnectionUtils;

//Handle Click Actions
public final class CommentClickHandler implements View.OnClickListener {
    /**
     * Picks the branch in onClick; only 0, 1 and 2 have their own branch, and every other value
     * reaches the emoji toggle.
     */
    public final int mode;
    public final CommentActivity activity;

    public CommentClickHandler(CommentActivity commentActivity, int mode) {
        this.mode = mode;
        this.activity = commentActivity;
    }

    @Override
    public final void onClick(View view) {
        int currentMode = this.mode;
        CommentActivity commentActivity = this.activity;
        switch (currentMode) {
            case 0:
                new ConnectionDetector(commentActivity.activityContext);
                // When the connection check fails the click does nothing: no thread starts and no
                // message is shown.
                if (ConnectionUtils.isConnectionOk(commentActivity)) {
                    new PreviousPageThread(commentActivity).start();
                    return;
                }
                return;
            case 1:
                new ConnectionDetector(commentActivity.activityContext);
                if (ConnectionUtils.isConnectionOk(commentActivity)) {
                    new NextPageThread(commentActivity).start();
                    return;
                }
                return;
            case 2:
                commentActivity.isReplyMode = false;
                commentActivity.replyContainer.setVisibility(View.GONE);
                return;
            default:
                commentActivity.emojiPopup.toggle();
                return;
        }
    }
}

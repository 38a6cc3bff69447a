/*
 * Ends a pull-to-refresh on the UI thread through the RefreshPostsCallback that created it: mode 0
 * reports failure with a toast, and any other mode is the quiet finish. Both branches hide the
 * progress bar and stop the swipe spinner, so the refresh gesture can be repeated.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.view.View;
import android.widget.Toast;

public final class RefreshStateTask implements Runnable {
    public final PostActivity.RefreshPostsCallback owner;
    public final int mode;

    public RefreshStateTask(PostActivity.RefreshPostsCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
    @Override
    public void run() {
        PostActivity a3 = owner.activity;
        switch (mode) {
            case 0:
                a3.loadingBar.setVisibility(View.GONE);
                Toast.makeText(a3, "Failed to refresh posts", Toast.LENGTH_SHORT).show();
                a3.swipeRefresh.setRefreshing(false); // Stop refreshing even on failure
                break;
            default:
                a3.loadingBar.setVisibility(View.GONE); // Hide progress bar
                a3.swipeRefresh.setRefreshing(false); // Stop refreshing
                break;
        }
    }
}

/*
 * Resets the post screen's loading state on the UI after an initial load attempt: mode 0 only
 * hides the progress bar, and any other mode also shows a short failure toast. It reaches the
 * activity through the LoadPostsCallback that created it.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.view.View;
import android.widget.Toast;

public final class LoadStateTask implements Runnable {
    public final PostActivity.LoadPostsCallback owner;
    public final int mode;

    public LoadStateTask(PostActivity.LoadPostsCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
    @Override
    public void run() {
        switch (mode) {
            case 0:
                owner.activity.loadingBar.setVisibility(View.GONE); // Hide progress bar
                break;
            default:
                PostActivity activity = owner.activity;
                activity.loadingBar.setVisibility(View.GONE); // Hide progress bar
                Toast.makeText(activity, "Failed to load posts", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

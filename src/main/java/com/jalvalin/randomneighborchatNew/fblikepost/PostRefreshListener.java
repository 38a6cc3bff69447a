/*
 * Starts a pull-to-refresh: it shows the progress bar and runs PostLoadTask in mode 0 on a new
 * thread, which clears the Room tables and fetches posts from the server.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.util.Log;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvalin.randomneighborchatNew.fblikepost.postdb.AppDatabase;

public final class PostRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final PostActivity activity;

    public PostRefreshListener(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.loadingBar.setVisibility(View.VISIBLE);
        Log.d("PostActivity", "Refreshing posts");
        // Reuses the handle the activity opened for its first load.
        AppDatabase db = activity.postDb;
        // A separate thread is needed because clearAllTables asserts that it is not on the main
        // thread.
        new Thread(new PostLoadTask(activity, db, 0)) // 0 for server-only refresh
                .start();
    }
}

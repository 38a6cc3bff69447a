package com.jalvalin.randomneighborchatNew.fblikepost;

import android.util.Log;
import android.view.View;

import androidx.room.Room;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvalin.randomneighborchatNew.fblikepost.postdb.AppDatabase;

/**
 * Swipe-to-refresh handler. It shows the loading bar and starts a server-only reload on a
 * background thread.
 */
public final class PostRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final PostActivity activity;

    public PostRefreshListener(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.loadingBar.setVisibility(View.VISIBLE);
        Log.d("PostActivity", "Refreshing posts");
        AppDatabase db = Room.databaseBuilder(
                activity.getApplicationContext(),
                AppDatabase.class,
                "post-db"
        ).addMigrations(AppDatabase.migration1To2).build();
        // clearAllTables throws on the main thread, and Room queries are kept off it, so the load
        // runs on a new Thread.
        new Thread(new PostLoadTask(activity, db, 0)) // 0 for server-only refresh
                .start();
    }
}

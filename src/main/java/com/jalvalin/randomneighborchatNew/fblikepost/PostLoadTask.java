package com.jalvalin.randomneighborchatNew.fblikepost;

import android.util.Log;

import com.jalvalin.randomneighborchatNew.fblikepost.postdb.AppDatabase;
import com.jalvalin.randomneighborchatNew.fblikepost.postdb.PostEntity;
import com.jalvalin.randomneighborchatNew.network.RetrofitClient;

import java.util.ArrayList;

/**
 * Runs on a background thread because of the Room calls. All view changes are posted back with
 * runOnUiThread.
 */
public final class PostLoadTask implements Runnable {

    public final PostActivity activity;
    public final AppDatabase database;
    public final int mode; // 0 = server only, anything else = cache first, server only if the cache is empty

    public PostLoadTask(PostActivity activity, AppDatabase database, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.database = database;
    }

    @Override
    public final void run() {
        PostActivity activity = this.activity;
        AppDatabase db = database;
        switch (mode) {
            // Mode 0 empties the cache before the request is sent. The response is handled by
            // RefreshPostsCallback.
            case 0:
                // Clear Room database to ensure a fresh fetch
                db.clearAllTables();
                Log.d("PostActivity", "Cleared all tables in Room database");
                // SERVER ONLY
                RetrofitClient.getInstance().api.getPosts(activity.email).enqueue(new PostActivity.RefreshPostsCallback(activity, db));
                break;
            default:
                // CACHED FIRST
                ArrayList<PostEntity> cachedEntities = db.postDao().getCachedPosts();
                Log.d("PostActivity", "Cached posts loaded from Room database: " + cachedEntities.size());
                // The cached list is handed to the UI even when it is empty. PostDisplayTask mode
                // 2 then leaves the list and loading bar unchanged.
                activity.runOnUiThread(new PostDisplayTask(2, activity, cachedEntities));
                // If no cached posts, fall back to server
                if (cachedEntities.isEmpty()) {
                    // Clear Room database to ensure a fresh fetch
                    db.postDao().deleteAll();
                    Log.d("PostActivity", "Cleared posts in Room database before fetching from server");
                    // This runs only for an empty cache. The server response goes to
                    // LoadPostsCallback, not the refresh callback.
                    RetrofitClient.getInstance().api.getPosts(activity.email).enqueue(new PostActivity.LoadPostsCallback(activity, db));
                }
        }
    }
}

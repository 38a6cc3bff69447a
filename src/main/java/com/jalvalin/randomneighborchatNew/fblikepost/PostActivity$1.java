/*
 * Callback for the first post fetch when PostActivity opens. On a good reply it rewrites the local
 * post cache on a background thread, then replaces the displayed list and hides the loading bar on
 * the UI thread. Errors and empty bodies only log and hide the bar, and the cache is left as it
 * was.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalvalin.randomneighborchatNew.fblikepost.postdb.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PostActivity$1 implements Callback<List<Post>> {
    public final PostActivity activity;
    public final AppDatabase database;

    public PostActivity$1(PostActivity activity, AppDatabase database) {
        this.activity = activity;
        this.database = database;
    }

    @Override
    public void onResponse(@NonNull Call<List<Post>> call, @NonNull Response<List<Post>> response) {
        // A null body is handled like an HTTP error, so the code below can rely on a non-null
        // list.
        if (!response.isSuccessful() || response.body() == null) {
            Log.e("PostActivity", "Failed to fetch posts from server");
            this.activity.runOnUiThread(() -> activity.loadingBar.setVisibility(View.GONE));
            return;
        }
        Log.d("PostActivity", "Posts fetched from server: " + response.body().size());
        // The mapping runs here, on the callback thread, so the worker thread below only writes to
        // the database.
        final ArrayList postEntities = PostActivity.toPostEntities(this.activity, response.body());
        // Room by default rejects database work on the main thread, so the delete and the insert
        // run on a new thread.
        new Thread(() -> {
            // Cache the fetched posts before showing them
            database.postDao().deleteAll();
            // Because deleteAll runs first, the cache ends up holding only this server list; posts
            // the server no longer returns are dropped.
            database.postDao().insertAll(postEntities);
            // The shared list and the adapter are changed only on the UI thread and only after the
            // cache write finishes.
            activity.runOnUiThread(() -> {
                activity.posts.clear();
                activity.posts.addAll(response.body());
                activity.postAdapter.notifyDataSetChanged();
                activity.loadingBar.setVisibility(View.GONE);
            });
        }).start();
    }

    @Override
    public void onFailure(@NonNull Call<List<Post>> call, @NonNull Throwable t) {
        Log.e("PostActivity", "Error fetching posts from server", t);
        this.activity.runOnUiThread(() -> activity.loadingBar.setVisibility(View.GONE));
    }
}

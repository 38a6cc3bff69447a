/*
 * Callback for a pull-to-refresh fetch started from PostActivity's swipe listener. A good reply
 * replaces the cached rows on a background thread and then refreshes the displayed list. Every
 * path, whether success, HTTP error, null body or network failure, ends by stopping the swipe
 * spinner on the UI thread.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.util.Log;

import androidx.annotation.NonNull;

import com.jalvalin.randomneighborchatNew.fblikepost.postdb.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PostActivity$2 implements Callback<List<Post>> {
    public final PostActivity activity;
    public final AppDatabase database;

    public PostActivity$2(PostActivity activity, AppDatabase database) {
        this.activity = activity;
        this.database = database;
    }

    @Override
    public void onResponse(@NonNull Call<List<Post>> call, @NonNull Response<List<Post>> response) {
        // An error status or a null body leaves the displayed list and the cache unchanged; only
        // the spinner is stopped.
        if (!response.isSuccessful() || response.body() == null) {
            Log.e("PostActivity", "Failed to refresh posts from server");
            this.activity.runOnUiThread(() -> activity.swipeRefresh.setRefreshing(false));
            return;
        }
        Log.d("PostActivity", "Posts fetched from server for refresh: " + response.body().size());
        // The entities are built before the thread starts, so the worker only runs the two DAO
        // calls.
        final ArrayList postEntities = PostActivity.toPostEntities(this.activity, response.body());

        // Room rejects main-thread database work by default, so the cache write runs on its own
        // thread.
        new Thread(() -> {
            // Cache the refreshed posts before showing them
            database.postDao().deleteAll();
            // The cache is cleared and then refilled, so after a refresh it holds only the latest
            // server list.
            database.postDao().insertAll(postEntities);
            // The list and the adapter are updated on the UI thread after the write; the spinner
            // stops in the same step.
            activity.runOnUiThread(() -> {
                activity.posts.clear();
                activity.posts.addAll(response.body());
                activity.postAdapter.notifyDataSetChanged();
                activity.swipeRefresh.setRefreshing(false);
            });
        }).start();
    }

    @Override
    public void onFailure(@NonNull Call<List<Post>> call, @NonNull Throwable t) {
        Log.e("PostActivity", "Error refreshing posts from server", t);
        this.activity.runOnUiThread(() -> activity.swipeRefresh.setRefreshing(false));
    }
}

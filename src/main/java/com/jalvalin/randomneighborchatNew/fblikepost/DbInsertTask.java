/*
 * Writes a fetched batch of posts into the Room cache, then hands the server response to the UI
 * thread for display. The mode picks the type the stored callback is cast to and the
 * PostDisplayTask branch that runs: 0 pairs with LoadPostsCallback and display mode 0, and
 * anything else pairs with RefreshPostsCallback and display mode 1. The insert finishes before the
 * display task is queued, so the cache already holds the rows when the list is redrawn.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.util.Log;

import com.jalvalin.randomneighborchatNew.fblikepost.postdb.AppDatabase;
import com.jalvalin.randomneighborchatNew.fblikepost.postdb.PostEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

public final class DbInsertTask implements Runnable {
    public final Callback<List<Post>> callback;
    public final AppDatabase database;
    public final ArrayList<PostEntity> list;
    public final Response<List<Post>> response;
    public final int mode;

    public DbInsertTask(Callback<List<Post>> callback, AppDatabase database, ArrayList<PostEntity> list, Response<List<Post>> response, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.database = database;
        this.list = list;
        this.response = response;
    }
    @Override
    public final void run() {
        Response<List<Post>> response = this.response;
        switch (mode) {
            case 0:
                // The cast throws ClassCastException if mode 0 is paired with a refresh callback,
                // and the activity is reached only through it.
                PostActivity.LoadPostsCallback pa = (PostActivity.LoadPostsCallback)callback;
                // Insert posts into Room database
                database.postDao().insertAll(list);
                Log.d("PostActivity", "Posts inserted into Room database");

                // Update UI with new posts
                pa.activity.runOnUiThread(new PostDisplayTask(0, pa,response));
                break;
            default:
                // Every non-zero mode lands here, so the callback must be a RefreshPostsCallback.
                PostActivity.RefreshPostsCallback pa2 = (PostActivity.RefreshPostsCallback)callback;
                // Refresh: Insert new posts into Room database
                database.postDao().insertAll(list);
                Log.d("PostActivity", "New posts inserted into Room database after refresh");

                // Update UI with new posts
                pa2.activity.runOnUiThread(new PostDisplayTask(1, pa2,response));
        }
    }
}

/*
 * Handles the reply to a comment submission. A 2xx reply clears the comment box and reloads that
 * post's comments into the given recycler through PostAdapter.loadComments. A non-2xx status or a
 * network failure shows a short toast using the adapter's context.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CommentPostCallback implements Callback<ResponseBody> {
    private final EditText input;
    private final RecyclerView recycler;
    private final PostAdapter adapter;
    private final int postId;

    public CommentPostCallback(PostAdapter adapter, EditText input, RecyclerView recycler, int postId) {
        this.adapter = adapter;
        this.input = input;
        this.recycler = recycler;
        this.postId = postId;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Only the status is checked and the body is never read, so any 2xx reply counts as
        // posted.
        if (response.isSuccessful()) {
            input.setText("");
            adapter.loadComments(recycler, postId);
        } else {
            Toast.makeText(adapter.context, "Failed to post comment", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Toast.makeText(adapter.context, "Network error, please try again", Toast.LENGTH_SHORT).show();
    }
}

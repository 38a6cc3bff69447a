/*
 * Handles the reply to the create-post upload started by CreatePostActivity. It hides the
 * activity's progress bar in every outcome, then either confirms and closes the screen on a
 * successful HTTP status or shows a failure toast.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CreatePostActivity$1 implements Callback<ResponseBody> {
    public final CreatePostActivity activity;

    public CreatePostActivity$1(CreatePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        this.activity.progressBar.setVisibility(View.GONE);
        // Retrofit calls onResponse for any HTTP reply, including error statuses, so those reach
        // the toast below. Only network or conversion errors reach onFailure.
        if (response.isSuccessful()) {
            Toast.makeText(this.activity, "Post created successfully", Toast.LENGTH_SHORT).show();
            this.activity.finish();
            return;
        }
        Toast.makeText(this.activity, "Failed to create post", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        this.activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(this.activity, "Failed to create post", Toast.LENGTH_SHORT).show();
    }
}

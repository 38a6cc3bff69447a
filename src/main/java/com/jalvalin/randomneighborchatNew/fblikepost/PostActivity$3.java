/*
 * Tells the user how reporting a post went. Any HTTP reply logs its status code and shows the
 * "Post reported" toast, while a network failure logs the error and shows a failure toast.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PostActivity$3 implements Callback<ResponseBody> {
    public final PostActivity activity;

    public PostActivity$3(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
        Log.d("PostActivity", "Report post response code: " + response.code());
        Toast.makeText(this.activity, "Post reported", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        Log.e("PostActivity", "Error reporting post", t);
        Toast.makeText(this.activity, "Failed to report post", Toast.LENGTH_SHORT).show();
    }
}

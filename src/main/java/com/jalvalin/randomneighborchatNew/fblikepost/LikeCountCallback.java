/*
 * Reads a JSON reply holding success, total_likes and total_dislikes, and when success is true
 * writes the two totals into the like and dislike TextViews. Either view may be null and is then
 * skipped; the no-argument constructor leaves both null, so the reply is parsed but nothing is
 * shown. Read and parse errors are printed, an unsuccessful reply is logged under the PostAdapter
 * tag, and a network failure is ignored.
 */
package com.jalvalin.randomneighborchatNew.fblikepost;

import android.util.Log;
import android.widget.TextView;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LikeCountCallback implements Callback<ResponseBody> {

    private final TextView likesText;
    private final TextView dislikesText;

    LikeCountCallback() {
        this(null, null);
    }

    LikeCountCallback(TextView likesText, TextView dislikesText) {
        this.likesText = likesText;
        this.dislikesText = dislikesText;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful() && response.body() != null) {
            try {
                // string() reads the whole body in one go; a response body can be consumed only
                // once.
                String responseBody = response.body().string();
                JSONObject jsonResponse = new JSONObject(responseBody);
                if (jsonResponse.getBoolean("success")) {
                    // Both totals are read before either view is touched, so if one key is missing
                    // getInt throws and neither view changes.
                    int totalLikes = jsonResponse.getInt("total_likes");
                    int totalDislikes = jsonResponse.getInt("total_dislikes");
                    TextView likesText = this.likesText;
                    if (likesText != null) {
                        likesText.setText(String.valueOf(totalLikes));
                    }

                    TextView dislikesText = this.dislikesText;
                    if (dislikesText != null) {
                        dislikesText.setText(String.valueOf(totalDislikes));
                    }
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("PostAdapter", "Response unsuccessful or body is null");
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }
}

/*
 * Retrofit callback that fills in the activity's style id. On a successful reply with a body, it
 * parses the body as a JSON object and stores its integer "style_id" in styleId.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.util.Log;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RoomActivityUser$3 implements Callback<ResponseBody> {
    public final RoomActivityUser activity;

    public RoomActivityUser$3(RoomActivityUser roomActivityUser) {
        this.activity = roomActivityUser;
    }

    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
    }

    /**
     * Unsuccessful replies and empty bodies are skipped silently, and parse or read errors are
     * only printed, so in these cases styleId keeps its previous value.
     */
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful() && response.body() != null) {
            try {
                this.activity.styleId = new JSONObject(((ResponseBody) response.body()).string()).getInt("style_id");
                Log.d("StyleID", "Received style_id: " + this.activity.styleId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

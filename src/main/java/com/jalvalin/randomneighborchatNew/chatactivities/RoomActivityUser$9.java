/*
 * Retrofit callback with the same handling as RoomActivityUser$3. A successful reply with a body
 * is parsed as JSON, and its integer "style_id" is written to the activity's styleId.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.util.Log;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RoomActivityUser$9 implements Callback<ResponseBody> {
    public final RoomActivityUser activity;

    public RoomActivityUser$9(RoomActivityUser roomActivityUser) {
        this.activity = roomActivityUser;
    }

    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
    }

    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful() && response.body() != null) {
            try {
                // ResponseBody.string() reads the whole body once. A missing or non-integer
                // style_id throws into the catch below, leaving styleId unchanged.
                this.activity.styleId = new JSONObject(((ResponseBody) response.body()).string()).getInt("style_id");
                Log.d("StyleID", "Received style_id: " + this.activity.styleId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

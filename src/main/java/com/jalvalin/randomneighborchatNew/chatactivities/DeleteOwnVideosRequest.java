package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the user's email to getCredit.php to fetch the audio-room credit. This request differs
 * from the image one only in credit_type.
 */
class DeleteOwnVideosRequest extends StringRequest {
    public final RoomActivity activity;
    public DeleteOwnVideosRequest(RoomActivity roomActivity, Response.Listener<String> activity, Response.ErrorListener listener) {
        super(  Request.Method.POST,
                "https://chat-service.example/gcm_server_php/getCredit.php",
                activity,
                listener);
        this.activity = roomActivity;
    }


    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sub_email", activity.email);
        params.put("credit_type", "no_of_audio_room");

        return  params;
    }
}

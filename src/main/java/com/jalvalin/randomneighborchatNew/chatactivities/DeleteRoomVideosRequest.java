package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class DeleteRoomVideosRequest extends StringRequest {
    public final RoomActivity activity;
    public DeleteRoomVideosRequest(RoomActivity roomActivity, Response.Listener<String> activity, Response.ErrorListener listener) {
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
        params.put("credit_type", "no_of_images_room");

        return  params;
    }
}

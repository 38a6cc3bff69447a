package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs regId and roomId to fetch room members. The trailing "?" adds no query; the parameters
 * travel in the form-encoded body.
 */
class RoomMembersRequest extends StringRequest {
    public final RoomActivity activity;
    public RoomMembersRequest(RoomActivity roomActivity,  Response.Listener<String> activity, Response.ErrorListener listener) {
        super(Request.Method.POST,
                "https://chat-service.example/gcm_server_php/getmembersinroommod.php?",
                activity,
                listener);
        this.activity = roomActivity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        //Parameters post to server
        params.put("gcm_regid",  activity.regId);
        params.put("roomid", activity.roomId);

        return  params;
    }


    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return params;
    }
}

package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the given token plus the user's profile to checkIntegrity.php. The one RoomVolleyCallback
 * type is passed as both the success listener and the error listener.
 */
class RoomTokenRequest extends StringRequest {
    public final RoomActivity activity;
    public final String token;


    public RoomTokenRequest(RoomActivity roomActivity, RoomVolleyCallback activity, RoomVolleyCallback listener, String token) {
        super(Request.Method.POST,
                "https://chat-service.example/gcm_server_php/checkIntegrity.php",
                activity,
                listener);
        this.activity = roomActivity;
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        // Declares the body as form-encoded UTF-8, matching the key/value map from getParams.
        params.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return params;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();


        params.put("token",token);
        params.put("email", activity.email);
        params.put("deviceid", activity.deviceId);
        params.put("regid", activity.regId);
        params.put("nickname", activity.nickName);
        params.put("age", activity.age);
        params.put("gender", activity.gender);
        params.put("avatar", activity.avatar);

        return  params;
    }

}

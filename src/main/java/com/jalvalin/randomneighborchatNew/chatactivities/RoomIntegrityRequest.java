/*
 * POST that sends a token together with the user's email, device id, registration id, nickname,
 * age, gender and avatar. Both the response and the error go to RoomUserResponseListener instances
 * supplied by the caller.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomIntegrityRequest extends StringRequest {
    public final RoomActivityUser activity;
    public final String token;

    public RoomIntegrityRequest(RoomActivityUser activity, RoomUserResponseListener response, RoomUserResponseListener errorListener, String token){
        super(Method.POST, "https://api.backend.example/gcm_server_php/checkIntegrity.php", response, errorListener);
        this.activity = activity;
        this.token = token;

    }
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return headers;
    }
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("email", activity.email);
        params.put("deviceid", activity.deviceId);
        params.put("regid",activity.regId);
        params.put("nickname",activity.nickName);
        params.put("age", activity.age);
        params.put("gender", activity.gender);
        params.put("avatar", activity.avatar);
        return params;
    }

}

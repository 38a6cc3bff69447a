package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the current user's profile to generateMyNonceMod.php. Values are read from the activity
 * when Volley builds the body, so later changes are sent.
 */
class MessagesSyncRequest extends StringRequest {
    public final RoomActivity activity;
    public MessagesSyncRequest(RoomActivity roomActivity, Response.Listener<String> activity, Response.ErrorListener listener) {
        super(Request.Method.POST,
                "https://chat-service.example/gcm_server_php/generateMyNonceMod.php",
                activity,
                listener);
        this.activity = roomActivity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        //Parameters post to server
        params.put("sub_email", activity.email);
        params.put("sub_regid",  activity.regId);
        params.put("sub_nickname", activity.nickName);
        params.put("sub_age",  activity.age);
        params.put("sub_gender",  activity.gender);
        params.put("sub_avatar",  activity.avatar);
        params.put("sub_deviceid",  activity.deviceId);

        return  params;
    }
}

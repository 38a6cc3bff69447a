/*
 * POST that sends the current user's profile under "sub_"-prefixed keys: email, registration id,
 * nickname, age, gender, avatar and device id. The response and the error both go to
 * RoomActivityUserCallbacks instances.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomNonceRequest extends StringRequest {
    public final RoomActivityUser activity;

    public RoomNonceRequest(RoomActivityUser activity, RoomActivityUserCallbacks callbacks, RoomActivityUserCallbacks roomActivityUserCallbacks){
        super(Method.POST, "https://api.backend.example/gcm_server_php/generateMyNonceMod.php", callbacks, roomActivityUserCallbacks);
        this.activity = activity;

    }
    @Override
    public Map<String, String> getParams() {
        // The "sub_email" key here is the same one the credit requests use to identify the user.
        Map<String, String> params = new HashMap<>();
        params.put("sub_email", activity.email);
        params.put("sub_regid", activity.regId);
        params.put("sub_nickname", activity.nickName);
        params.put("sub_age", activity.age);
        params.put("sub_gender", activity.gender);
        params.put("sub_avatar", activity.avatar);
        params.put("sub_deviceid", activity.deviceId);
        return params;
    }

}

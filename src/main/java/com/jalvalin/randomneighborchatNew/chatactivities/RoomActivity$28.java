/*
 * Builds the POST request that reports entering the activity's current room. It sends regId,
 * email, room id and device id, plus an I_keeplogin flag that is always "1". Unlike the leave
 * requests, the room id here comes from activity.roomId and is read when Volley builds the body.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivity$28 extends StringRequest {
    public final RoomActivity activity;

    public RoomActivity$28(RoomActivity roomActivity, com.jalvalin.randomneighborchatNew.LogOnlyListener responseListener, Response.ErrorListener errorListener) {
        super(1, "https://chat-backend.example/gcm_server_php/enter_room_dev_kl.php", responseListener, errorListener);
        this.activity = roomActivity;
    }

    @Override
    public final Map getParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("regId", this.activity.regId);
        hashMap.put("email", this.activity.email);
        hashMap.put("roomid", this.activity.roomId);
        hashMap.put("deviceid", this.activity.deviceId);
        // Constant value: no code path here sends any other value for this flag.
        hashMap.put("I_keeplogin", "1");
        return hashMap;
    }
}

/*
 * Builds the POST request that reports leaving a room. It sends the activity's regId and email,
 * with the room id fixed at "3" instead of the activity's current roomId. The other leave requests
 * differ only in that constant.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivity$25 extends StringRequest {
    public final RoomActivity activity;

    public RoomActivity$25(RoomActivity roomActivity, com.jalvalin.randomneighborchatNew.LogOnlyListener responseListener, Response.ErrorListener errorListener) {
        super(1, "https://chat-backend.example/gcm_server_php/leaving_room.php", responseListener, errorListener);
        this.activity = roomActivity;
    }

    @Override
    public final Map getParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("regId", this.activity.regId);
        hashMap.put("email", this.activity.email);
        // Hard-coded, so this request always refers to room "3" no matter which room the activity
        // shows.
        hashMap.put("roomid", "3");
        return hashMap;
    }
}

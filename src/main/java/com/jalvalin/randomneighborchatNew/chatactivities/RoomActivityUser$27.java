/*
 * Builds a POST request (Volley method 1) that tells the backend the current user is leaving the
 * room, sending the activity's regId, email and roomId as form fields.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivityUser$27 extends StringRequest {
    public final RoomActivityUser activity;

    public RoomActivityUser$27(RoomActivityUser roomActivityUser, com.jalvalin.randomneighborchatNew.LogOnlyListener listener, com.jalvalin.randomneighborchatNew.LogOnlyListener errorListener) {
        super(1, "https://chat-backend.example/gcm_server_php/user_leaving_room.php", listener, errorListener);
        this.activity = roomActivityUser;
    }

    /**
     * Volley reads these fields from the activity when it builds the body, so they reflect the
     * activity's state at send time.
     */
    public final Map getParams() {
        Map hashMap = new HashMap();
        hashMap.put("regId", this.activity.regId);
        hashMap.put("email", this.activity.email);
        hashMap.put("roomid", this.activity.roomId);
        return hashMap;
    }
}

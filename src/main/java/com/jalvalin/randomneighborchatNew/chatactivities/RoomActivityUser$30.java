/*
 * Posts a request for the members blocked in the current room, sending the activity's regId and
 * roomId. Replies and errors go to RoomActivityUserCallbacks objects supplied by the activity.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivityUser$30 extends StringRequest {
    public final RoomActivityUser activity;

    public RoomActivityUser$30(RoomActivityUser roomActivityUser, RoomActivityUserCallbacks roomActivityUserCallbacks, RoomActivityUserCallbacks roomActivityUserCallbacks2) {
        super(1, "https://chat-backend.example/gcm_server_php/user_getblockedmembersinroommod.php", roomActivityUserCallbacks, roomActivityUserCallbacks2);
        this.activity = roomActivityUser;
    }

    public final Map getHeaders() {
        Map hashMap = new HashMap();
        hashMap.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return hashMap;
    }

    public final Map getParams() {
        Map hashMap = new HashMap();
        // This endpoint expects the key gcm_regid, whereas RoomActivityUser$27 sends the same
        // value under regId, so each key name must match its own endpoint.
        hashMap.put("gcm_regid", this.activity.regId);
        hashMap.put("roomid", this.activity.roomId);
        return hashMap;
    }
}

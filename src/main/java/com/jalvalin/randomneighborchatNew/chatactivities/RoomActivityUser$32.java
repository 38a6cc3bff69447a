/*
 * Posts a request for the members of the current room, sending the activity's email and roomId as
 * form fields with an explicit form-urlencoded UTF-8 Content-Type header. Replies and errors go to
 * the two RoomActivityUserCallbacks objects given by the activity.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivityUser$32 extends StringRequest {
    public final RoomActivityUser activity;

    public RoomActivityUser$32(RoomActivityUser roomActivityUser, RoomActivityUserCallbacks roomActivityUserCallbacks, RoomActivityUserCallbacks roomActivityUserCallbacks2) {
        super(1, "https://chat-backend.example/gcm_server_php/user_getmembersinroom.php?", roomActivityUserCallbacks, roomActivityUserCallbacks2);
        this.activity = roomActivityUser;
    }

    public final Map getHeaders() {
        Map hashMap = new HashMap();
        hashMap.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return hashMap;
    }

    /**
     * Both values are taken from the activity when Volley builds the body, not when the request is
     * constructed.
     */
    public final Map getParams() {
        Map hashMap = new HashMap();
        hashMap.put("email", this.activity.email);
        hashMap.put("roomid", this.activity.roomId);
        return hashMap;
    }
}

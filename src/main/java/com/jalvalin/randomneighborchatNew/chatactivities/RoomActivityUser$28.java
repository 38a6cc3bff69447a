/*
 * Builds a POST request asking the backend for the current room's admins, posting only the
 * activity's roomId. Replies and errors both go to RoomUserResponseListener instances passed in by
 * the activity.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivityUser$28 extends StringRequest {
    public final RoomActivityUser activity;

    public RoomActivityUser$28(RoomActivityUser roomActivityUser, RoomUserResponseListener roomUserResponseListener, RoomUserResponseListener roomUserResponseListener2) {
        super(1, "https://chat-backend.example/gcm_server_php/get_user_room_admins.php", roomUserResponseListener, roomUserResponseListener2);
        this.activity = roomActivityUser;
    }

    /**
     * Sets the form-urlencoded UTF-8 Content-Type explicitly as a header, matching the form
     * encoding Volley uses for the getParams body.
     */
    public final Map getHeaders() {
        Map hashMap = new HashMap();
        hashMap.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return hashMap;
    }

    public final Map getParams() {
        Map hashMap = new HashMap();
        hashMap.put("roomid", this.activity.roomId);
        return hashMap;
    }
}

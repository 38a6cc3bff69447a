/*
 * Posts a supervisor assignment for the current room with assignmentstatus "1". It pairs with
 * RoomActivityUser$29, which sends "0" to the same endpoint with the same other fields. The
 * activity supplies email and roomId, and the supervisor value is fixed when the request is
 * constructed.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivityUser$35 extends StringRequest {
    public final String supervisor;
    public final RoomActivityUser activity;

    public RoomActivityUser$35(RoomActivityUser roomActivityUser, RoomMessageSendListener roomMessageSendListener, RoomActivityUserCallbacks roomActivityUserCallbacks, String str) {
        super(1, "https://chat-backend.example/gcm_server_php/assign_supervisor_userrooms.php", roomMessageSendListener, roomActivityUserCallbacks);
        this.activity = roomActivityUser;
        this.supervisor = str;
    }

    public final Map getParams() {
        Map hashMap = new HashMap();
        hashMap.put("email", this.activity.email);
        hashMap.put("roomid", this.activity.roomId);
        hashMap.put("supervisor", this.supervisor);
        hashMap.put("assignmentstatus", "1");
        return hashMap;
    }
}

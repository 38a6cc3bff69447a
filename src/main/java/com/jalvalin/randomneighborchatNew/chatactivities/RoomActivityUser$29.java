/*
 * Posts a supervisor assignment for the current room, sending the activity's email and roomId, the
 * supervisor value given at construction, and assignmentstatus fixed at "0". RoomActivityUser$35
 * posts to the same endpoint with the same fields but assignmentstatus "1", so that flag is the
 * only difference between the two requests.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivityUser$29 extends StringRequest {
    public final String supervisor;
    public final RoomActivityUser activity;

    public RoomActivityUser$29(RoomActivityUser roomActivityUser, RoomMessageSendListener roomMessageSendListener, RoomActivityUserCallbacks roomActivityUserCallbacks, String str) {
        super(1, "https://chat-backend.example/gcm_server_php/assign_supervisor_userrooms.php", roomMessageSendListener, roomActivityUserCallbacks);
        this.activity = roomActivityUser;
        this.supervisor = str;
    }

    public final Map getParams() {
        Map hashMap = new HashMap();
        hashMap.put("email", this.activity.email);
        hashMap.put("roomid", this.activity.roomId);
        hashMap.put("supervisor", this.supervisor);
        hashMap.put("assignmentstatus", "0");
        return hashMap;
    }
}

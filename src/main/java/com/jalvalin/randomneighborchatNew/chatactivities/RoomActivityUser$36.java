/*
 * Posts a kick of one member from the current room. The member's email and registration id are
 * captured at construction, and roomId, ownerName and roomName are read from the activity. Its
 * body matches RoomActivityUser$33, but here the error listener is a RoomUserResponseListener
 * instead of RoomActivityUserCallbacks.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivityUser$36 extends StringRequest {
    public final String memberEmail;
    public final String memberRegId;
    public final RoomActivityUser activity;

    public RoomActivityUser$36(RoomActivityUser roomActivityUser, RoomMessageSendListener roomMessageSendListener, RoomUserResponseListener roomUserResponseListener, String str, String str2) {
        super(1, "https://chat-backend.example/gcm_server_php/user_kick_member.php", roomMessageSendListener, roomUserResponseListener);
        this.activity = roomActivityUser;
        this.memberEmail = str;
        this.memberRegId = str2;
    }

    public final Map getParams() {
        Map hashMap = new HashMap();
        hashMap.put("email", this.memberEmail);
        hashMap.put("roomid", this.activity.roomId);
        hashMap.put("regid", this.memberRegId);
        hashMap.put("roomownername", this.activity.ownerName);
        hashMap.put("roomname", this.activity.roomName);
        return hashMap;
    }
}

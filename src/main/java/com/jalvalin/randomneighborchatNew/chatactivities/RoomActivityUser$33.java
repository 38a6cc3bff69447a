/*
 * Posts a kick of one room member. The member's email and registration id come from the
 * constructor, while roomId, ownerName and roomName are read from the activity when the body is
 * built. RoomActivityUser$36 posts identical fields to the same endpoint and differs only in the
 * type of its error listener.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivityUser$33 extends StringRequest {
    public final String memberEmail;
    public final String memberRegId;
    public final RoomActivityUser activity;

    public RoomActivityUser$33(RoomActivityUser roomActivityUser, RoomMessageSendListener roomMessageSendListener, RoomActivityUserCallbacks roomActivityUserCallbacks, String str, String str2) {
        super(1, "https://chat-backend.example/gcm_server_php/user_kick_member.php", roomMessageSendListener, roomActivityUserCallbacks);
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

/*
 * Posts a block of one room member with blockstatus "1", using the same field set that
 * RoomActivityUser$31 sends with "0". The member's email, registration id and device value come
 * from the constructor, while the room id, owner name, room name and blocker's email come from the
 * activity. RoomActivityUser$37 builds the same body but takes a RoomUserResponseListener as its
 * error listener.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivityUser$34 extends StringRequest {
    public final String memberEmail;
    public final String memberRegId;
    public final String blockedDevice;
    public final RoomActivityUser activity;

    public RoomActivityUser$34(RoomActivityUser roomActivityUser, RoomMessageSendListener roomMessageSendListener, RoomActivityUserCallbacks roomActivityUserCallbacks, String str, String str2, String str3) {
        super(1, "https://chat-backend.example/gcm_server_php/user_block_member_dev.php", roomMessageSendListener, roomActivityUserCallbacks);
        this.activity = roomActivityUser;
        this.memberEmail = str;
        this.memberRegId = str2;
        this.blockedDevice = str3;
    }

    public final Map getParams() {
        Map hashMap = new HashMap();
        hashMap.put("email", this.memberEmail);
        hashMap.put("roomid", this.activity.roomId);
        hashMap.put("regid", this.memberRegId);
        hashMap.put("roomownername", this.activity.ownerName);
        hashMap.put("roomname", this.activity.roomName);
        hashMap.put("blockstatus", "1");
        hashMap.put("blockeremail", this.activity.email);
        hashMap.put("blockeddevice", this.blockedDevice);
        return hashMap;
    }
}

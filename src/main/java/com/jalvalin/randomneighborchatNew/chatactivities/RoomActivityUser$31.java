/*
 * Posts a block-status change for one room member to the device block endpoint with blockstatus
 * "0". The member's email, registration id and device value come from the constructor. The room
 * id, owner name, room name and the blocker's email are read from the activity.
 * RoomActivityUser$34 and $37 post the same fields to the same endpoint with "1".
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivityUser$31 extends StringRequest {
    public final String memberEmail;
    public final String memberRegId;
    public final String blockedDevice;
    public final RoomActivityUser activity;

    public RoomActivityUser$31(RoomActivityUser roomActivityUser, RoomMessageSendListener roomMessageSendListener, RoomUserResponseListener roomUserResponseListener, String str, String str2, String str3) {
        super(1, "https://chat-backend.example/gcm_server_php/user_block_member_dev.php", roomMessageSendListener, roomUserResponseListener);
        this.activity = roomActivityUser;
        this.memberEmail = str;
        this.memberRegId = str2;
        this.blockedDevice = str3;
    }

    public final Map getParams() {
        Map hashMap = new HashMap();
        // The email and regid fields describe the member acted on, and the current user's email is
        // sent only under blockeremail.
        hashMap.put("email", this.memberEmail);
        hashMap.put("roomid", this.activity.roomId);
        hashMap.put("regid", this.memberRegId);
        hashMap.put("roomownername", this.activity.ownerName);
        hashMap.put("roomname", this.activity.roomName);
        hashMap.put("blockstatus", "0");
        hashMap.put("blockeremail", this.activity.email);
        hashMap.put("blockeddevice", this.blockedDevice);
        return hashMap;
    }
}

/*
 * Posts a block of one room member with blockstatus "1", to the same endpoint and with the same
 * fields as RoomActivityUser$34. It differs only in taking a RoomUserResponseListener as its error
 * listener. The constructor captures the member's email, registration id and device value.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivityUser$37 extends StringRequest {
    public final String memberEmail;
    public final String memberRegId;
    public final String blockedDevice;
    public final RoomActivityUser activity;

    public RoomActivityUser$37(RoomActivityUser roomActivityUser, RoomMessageSendListener roomMessageSendListener, RoomUserResponseListener roomUserResponseListener, String str, String str2, String str3) {
        super(1, "https://chat-backend.example/gcm_server_php/user_block_member_dev.php", roomMessageSendListener, roomUserResponseListener);
        this.activity = roomActivityUser;
        this.memberEmail = str;
        this.memberRegId = str2;
        this.blockedDevice = str3;
    }

    /**
     * The email and regid fields describe the member, not the current user, and the activity's own
     * email is sent only as blockeremail.
     */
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

/*
 * Builds the POST request that sends blockstatus "0" for a room member. The target's email, regid
 * and device id come from the constructor, and the room and caller details come from the activity.
 * The other fields match the blockstatus "1" requests, RoomActivity$33 and RoomActivity$36.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivity$40 extends StringRequest {
    public final RoomActivity activity;
    public final String val$email;
    public final String val$regid;
    public final String val$senderdeviceid;

    public RoomActivity$40(RoomActivity roomActivity, com.jalvalin.randomneighborchatNew.chatactivities.MessageResponseListener responseListener, RoomActivityCallbacks errorListener, String email, String regid, String senderDeviceId) {
        super(1, "https://chat-backend.example/gcm_server_php/block_room_member_dev_Mod.php", responseListener, errorListener);
        this.activity = roomActivity;
        this.val$email = email;
        this.val$regid = regid;
        this.val$senderdeviceid = senderDeviceId;
    }

    @Override
    public final Map getParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("email", this.val$email);
        hashMap.put("roomid", this.activity.roomId);
        hashMap.put("regid", this.val$regid);
        hashMap.put("roomownername", this.activity.nickName);
        hashMap.put("roomname", this.activity.roomName);
        // The only value that differs from the blockstatus "1" requests.
        hashMap.put("blockstatus", "0");
        hashMap.put("blockeremail", this.activity.email);
        // Taken from the constructor argument, not from the activity's own device id.
        hashMap.put("blockeddevice", this.val$senderdeviceid);
        return hashMap;
    }
}

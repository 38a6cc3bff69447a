/*
 * Builds the POST request that sets a block on a room member, with blockstatus "1". The target's
 * email, regid and device id come from the constructor. The room id, room name, caller nickname
 * and caller email come from the activity. It carries the same fields as RoomActivity$33.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivity$36 extends StringRequest {
    public final RoomActivity activity;
    public final String val$email;
    public final String val$regid;
    public final String val$senderdeviceid;

    public RoomActivity$36(RoomActivity roomActivity, com.jalvalin.randomneighborchatNew.chatactivities.MessageResponseListener responseListener, RoomActivityCallbacks errorListener, String email, String regid, String senderDeviceId) {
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
        // Constant "1". RoomActivity$40 sends "0" with otherwise identical fields.
        hashMap.put("blockstatus", "1");
        hashMap.put("blockeremail", this.activity.email);
        hashMap.put("blockeddevice", this.val$senderdeviceid);
        return hashMap;
    }
}

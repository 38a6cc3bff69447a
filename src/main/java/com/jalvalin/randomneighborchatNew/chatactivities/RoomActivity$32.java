/*
 * Builds the POST request that removes a member from the current room. The target is identified by
 * the email and regid given to the constructor. The room id, room name and the caller's nickname,
 * sent as roomownername, are read from the activity when Volley builds the body. RoomActivity$35
 * sends exactly the same fields.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivity$32 extends StringRequest {
    public final RoomActivity activity;
    public final String val$email;
    public final String val$regid;

    public RoomActivity$32(RoomActivity roomActivity, com.jalvalin.randomneighborchatNew.chatactivities.MessageResponseListener responseListener, RoomActivityCallbacks errorListener, String email, String regid) {
        super(1, "https://chat-backend.example/gcm_server_php/kick_room_member.php", responseListener, errorListener);
        this.activity = roomActivity;
        this.val$email = email;
        this.val$regid = regid;
    }

    @Override
    public final Map getParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("email", this.val$email);
        hashMap.put("roomid", this.activity.roomId);
        hashMap.put("regid", this.val$regid);
        // The acting user's nickname fills roomownername, not the target's details.
        hashMap.put("roomownername", this.activity.nickName);
        hashMap.put("roomname", this.activity.roomName);
        return hashMap;
    }
}

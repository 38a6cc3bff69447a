/*
 * Builds the POST request that sets a supervisor assignment for the current room to "0". It sends
 * the caller's email, the room id and the supervisor string given to the constructor. Apart from
 * that status, it matches RoomActivity$34.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivity$38 extends StringRequest {
    public final RoomActivity activity;
    public final String val$supervisor;

    public RoomActivity$38(RoomActivity roomActivity, com.jalvalin.randomneighborchatNew.chatactivities.MessageResponseListener responseListener, RoomActivityCallbacks errorListener, String supervisor) {
        super(1, "https://chat-backend.example/gcm_server_php/assign_supervisor_mainrooms_mod.php", responseListener, errorListener);
        this.activity = roomActivity;
        this.val$supervisor = supervisor;
    }

    @Override
    public final Map getParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("email", this.activity.email);
        hashMap.put("roomid", this.activity.roomId);
        hashMap.put("supervisor", this.val$supervisor);
        // "0" here against "1" in RoomActivity$34 is the only difference between the two.
        hashMap.put("assignmentstatus", "0");
        return hashMap;
    }
}

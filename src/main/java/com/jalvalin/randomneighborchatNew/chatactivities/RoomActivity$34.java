/*
 * Builds the POST request that assigns a supervisor to the current room. It sends the caller's
 * email, the activity's room id, the supervisor string given to the constructor, and an
 * assignmentstatus of "1". RoomActivity$38 builds the same request with "0".
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivity$34 extends StringRequest {
    public final RoomActivity activity;
    public final String val$supervisor;

    public RoomActivity$34(RoomActivity roomActivity, com.jalvalin.randomneighborchatNew.chatactivities.MessageResponseListener responseListener, RoomActivityCallbacks errorListener, String supervisor) {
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
        // The only field that differs from the status "0" variant.
        hashMap.put("assignmentstatus", "1");
        return hashMap;
    }
}

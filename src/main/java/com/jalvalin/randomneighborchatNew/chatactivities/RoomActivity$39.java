/*
 * Builds the POST request that lists blocked members for the current room. It sends the activity's
 * regId as gcm_regid and its roomId. The response and error both go to RoomActivityCallbacks
 * instances. The form-urlencoded UTF-8 content type is set as an explicit header.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivity$39 extends StringRequest {
    public final RoomActivity activity;

    public RoomActivity$39(RoomActivity roomActivity, RoomActivityCallbacks responseListener, RoomActivityCallbacks errorListener) {
        super(1, "https://chat-backend.example/gcm_server_php/getblockedmembersinroompostmod.php?", responseListener, errorListener);
        this.activity = roomActivity;
    }

    @Override
    public final Map getHeaders() {
        return com.jalvalin.randomneighborchatNew.tools.RequestHelpers.singleEntryMap("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    @Override
    public final Map getParams() {
        HashMap hashMap = new HashMap();
        // The key is gcm_regid here, while other requests send the same value as regId or regid.
        hashMap.put("gcm_regid", this.activity.regId);
        hashMap.put("roomid", this.activity.roomId);
        return hashMap;
    }
}

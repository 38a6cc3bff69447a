/*
 * Builds the POST request that asks for the current room's administrators, sending only the room
 * id. The reply goes to RoomVolleyCallback. getHeaders declares a form-urlencoded UTF-8 content
 * type to match the way Volley encodes getParams into the body.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivity$37 extends StringRequest {
    public final RoomActivity activity;

    public RoomActivity$37(RoomActivity roomActivity, com.jalvalin.randomneighborchatNew.chatactivities.RoomVolleyCallback responseListener, com.jalvalin.randomneighborchatNew.chatactivities.RoomVolleyCallback errorListener) {
        super(1, "https://chat-backend.example/gcm_server_php/get_room_admins_post_mod.php?", responseListener, errorListener);
        this.activity = roomActivity;
    }

    @Override
    public final Map getHeaders() {
        // Returning this map replaces Volley's default headers, so this header is the only one
        // added here.
        return com.jalvalin.randomneighborchatNew.tools.RequestHelpers.singleEntryMap("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    @Override
    public final Map getParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("roomid", this.activity.roomId);
        return hashMap;
    }
}

/*
 * POST request that sends a block record built from the local user's own data. blockeremail is
 * always BAD_DEVICE and blockstatus is always 1. The email, registration id and device id come
 * from the activity's own fields, not from the chat partner's.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.Map;

class ChatActivityPrivate$42 extends StringRequest {

    public ChatActivityPrivate$42(ChatActivityPrivate chatActivityPrivate, ChatActivityCallback chatActivityCallback, ChatActivityCallback chatActivityCallback2) {
        super(1, "https://chat-server.example/gcm_server_php/block_in_rc_deviceid.php", chatActivityCallback, chatActivityCallback2);
        this.activity = chatActivityPrivate;
    }

    @Override
    public final Map getParams() {
        Map<String, String> v = com.jalvalin.randomneighborchatNew.tools.RequestHelpers.singleEntryMap("blockeremail", "BAD_DEVICE");
        v.put("email", this.activity.mySenderEmail);
        v.put("regid", this.activity.myRegId);
        v.put("blockstatus", "1");
        v.put("deviceid", this.activity.myDeviceId);
        return v;
    }
    public final ChatActivityPrivate activity;
}

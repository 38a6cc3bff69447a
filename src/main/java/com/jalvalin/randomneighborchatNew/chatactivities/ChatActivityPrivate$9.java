/*
 * POST request that records the local user blocking the chat partner. The blocker fields come from
 * the local user and the blocked email, registration id and device id come from the partner. Both
 * listener slots receive ChatResponseHandler instances.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChatActivityPrivate$9 extends StringRequest {

    public ChatActivityPrivate$9(ChatActivityPrivate chatActivityPrivate, ChatResponseHandler chatResponseHandler, ChatResponseHandler chatResponseHandler2) {
        super(1, "https://chat-server.example/gcm_server_php/block_user_dev_Mod.php", chatResponseHandler, chatResponseHandler2);
        this.activity = chatActivityPrivate;
    }

    @Override
    public final Map getParams() {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("blocker_email", this.activity.mySenderEmail);
        hashMap.put("blocked_email", this.activity.email);
        hashMap.put("regid", this.activity.regId);
        hashMap.put("blockername", this.activity.myNickName);
        // blockstatus is 0 here, unlike the 1 sent by ChatActivityPrivate$42.
        hashMap.put("blockstatus", "0");
        hashMap.put("deviceid", this.activity.deviceId);
        return hashMap;
    }
    public final ChatActivityPrivate activity;
}

/*
 * POST request for the online status of the chat partner, sending the activity's email as
 * sub_email. The first ChatActivityCallback handles the response and the second handles errors, in
 * StringRequest's argument order.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChatActivityPrivate$4 extends StringRequest {

    public ChatActivityPrivate$4(ChatActivityPrivate chatActivityPrivate, ChatActivityCallback chatActivityCallback, ChatActivityCallback chatActivityCallback2) {
        super(1, "https://chat-server.example/gcm_server_php/getOnlineStatus.php", chatActivityCallback, chatActivityCallback2);
        this.activity = chatActivityPrivate;
    }

    @Override
    public final Map getParams() {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("sub_email", this.activity.email);
        return hashMap;
    }
    public final ChatActivityPrivate activity;
}

/*
 * POST request that asks for a profile picture, identified only by the activity's email sent as
 * destemail. The first ChatActivityCallback is StringRequest's response listener and the second is
 * its error listener.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChatActivityPrivate$37 extends StringRequest {

    public ChatActivityPrivate$37(ChatActivityPrivate chatActivityPrivate, ChatActivityCallback chatActivityCallback, ChatActivityCallback chatActivityCallback2) {
        super(1, "https://chat-server.example/gcm_server_php/get_profile_pic_man_mod.php", chatActivityCallback, chatActivityCallback2);
        this.activity = chatActivityPrivate;
    }

    @Override
    public final Map getParams() {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("destemail", this.activity.email);
        return hashMap;
    }
    public final ChatActivityPrivate activity;
}

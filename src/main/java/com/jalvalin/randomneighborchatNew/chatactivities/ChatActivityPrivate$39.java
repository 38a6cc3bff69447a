/*
 * POST request that fetches initial data for a chat between two users. The local sender email goes
 * as orgemail and the partner's email as destemail, both read when getParams runs. Success goes to
 * the ChatActivityCallback and failure to the separate ErrorListener.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChatActivityPrivate$39 extends StringRequest {

    public ChatActivityPrivate$39(ChatActivityPrivate chatActivityPrivate, ChatActivityCallback chatActivityCallback, Response.ErrorListener errorListener) {
        super(1, "https://chat-server.example/gcm_server_php/get_chatactivity_initializations_mod.php", chatActivityCallback, errorListener);
        this.activity = chatActivityPrivate;
    }

    @Override
    public final Map getParams() {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("orgemail", this.activity.mySenderEmail);
        hashMap.put("destemail", this.activity.email);
        return hashMap;
    }
    public final ChatActivityPrivate activity;
}

/*
 * POST request carrying the same two fields as ChatActivityPrivate$39, sent to a different
 * endpoint. orgemail is the local sender's email and destemail is the partner's, read when
 * getParams runs. Success goes to the ChatActivityCallback and failure to the ErrorListener.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChatActivityPrivate$5 extends StringRequest {

    public ChatActivityPrivate$5(ChatActivityPrivate chatActivityPrivate, ChatActivityCallback chatActivityCallback, Response.ErrorListener errorListener) {
        super(1, "https://chat-server.example/gcm_server_php/getmessageid_BADIMAGE.php", chatActivityCallback, errorListener);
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

/*
 * POST request that marks a batch of pending messages with status 3. The batch is the
 * pendingMessages string captured at construction and sent unchanged. The partner's registration
 * id and the local sender email are read from the activity when getParams runs.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChatActivityPrivate$8 extends StringRequest {

    public ChatActivityPrivate$8(ChatActivityPrivate chatActivityPrivate, ChatResponseListener chatResponseListener, Response.ErrorListener errorListener, String str) {
        super(1, "https://chat-server.example/gcm_server_php/update_pending_messages_read.php", chatResponseListener, errorListener);
        this.activity = chatActivityPrivate;
        this.pendingMessages = str;
    }

    @Override
    public final Map getParams() {
        Map<String, String> hashMap = new HashMap();
        hashMap.put("destRegID", this.activity.regId);
        hashMap.put("pendingMessages", this.pendingMessages);
        hashMap.put("sourceEmail", this.activity.mySenderEmail);
        // This is the same status value 3 that ChatActivityPrivate$40 sends as messageStatus for a
        // single message.
        hashMap.put("msgStatus", "3");
        return hashMap;
    }
    public final ChatActivityPrivate activity;
    public final String pendingMessages;
}

/*
 * POST request that sets one message's status. Unlike its sibling requests it holds no activity:
 * the message id and registration id are captured at construction. messageStatus is always the
 * text 3. The response goes to a LogOnlyListener and errors go to the given ErrorListener.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

    class ChatActivityPrivate$40 extends StringRequest {

        public ChatActivityPrivate$40(com.jalvalin.randomneighborchatNew.LogOnlyListener m2, Response.ErrorListener errorListener, String str, String str2) {
            super(1, "https://chat-server.example/gcm_server_php/updateMessageStatus.php", m2, errorListener);
            this.messageId = str;
            this.regId = str2;
        }

        @Override
        public final Map getParams() {
            Map<String, String> hashMap = new HashMap();
            hashMap.put("messageID", this.messageId);
            hashMap.put("messageStatus", "3");
            hashMap.put("regid", this.regId);
            return hashMap;
        }
        public final String messageId, regId;
    }

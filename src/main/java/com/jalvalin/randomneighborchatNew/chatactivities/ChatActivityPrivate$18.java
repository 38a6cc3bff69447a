/*
 * Posts a unit transfer from the current user, as transferor, to the chat partner's email, as
 * transferee. Four amounts (bulk, image, video and audio) are captured as strings at construction
 * and sent unchanged. The two emails are read from ChatActivityPrivate when getParams runs.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChatActivityPrivate$18 extends StringRequest {
    public final ChatActivityPrivate activity;
    public final String bulkAmount;
    public final String imageAmount;
    public final String videoAmount;
    public final String audioAmount;

    /**
     * Amounts are stored exactly as the caller passes them; no parsing or range check happens
     * here, so formatting them is left to the caller.
     */
    public ChatActivityPrivate$18(ChatActivityPrivate chatPrivate, ChatResponseHandler chatPrivateResponseHandler, ChatResponseHandler chatPrivateResponseHandler2, String bulkAmount, String imageAmount, String videoAmount, String audioAmount) {
        super(1, "https://chat-server.example/gcm_server_php/unitTransfer.php", chatPrivateResponseHandler, chatPrivateResponseHandler2);
        this.activity = chatPrivate;
        this.bulkAmount = bulkAmount;
        this.imageAmount = imageAmount;
        this.videoAmount = videoAmount;
        this.audioAmount = audioAmount;
    }

    @Override
    public final Map getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("transferor", this.activity.mySenderEmail);
        params.put("transferee", this.activity.email);
        params.put("bulkAmnt", this.bulkAmount);
        params.put("imgAmnt", this.imageAmount);
        params.put("vidAmnt", this.videoAmount);
        params.put("audAmnt", this.audioAmount);
        return params;
    }
}

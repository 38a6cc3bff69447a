/*
 * Posts an emotion to the chat partner as a form request. The emotype and outgoing id are fixed at
 * construction, while the sender's profile and the recipient's email and regId are read from
 * ChatActivityPrivate when getParams runs. The field set matches ChatActivityPrivate$11, except
 * that emotype replaces msg and textColor is not sent.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ChatActivityPrivate$16 extends StringRequest {
    public final ChatActivityPrivate activity;
    public final String emoType;
    public final String outgoingId;

    public ChatActivityPrivate$16(ChatActivityPrivate chatPrivate, ChatResponseListener chatPrivateResponseListener, ChatResponseListener chatPrivateResponseListener2, String emotype, String outgoingid) {
        // Method 1 is Volley's POST; both the success and the error listener are of the same
        // ChatResponseListener type.
        super(1, "https://chat-server.example/gcm_server_php/send_emo_pp.php", chatPrivateResponseListener, chatPrivateResponseListener2);
        this.activity = chatPrivate;
        this.emoType = emotype;
        this.outgoingId = outgoingid;
    }

    @Override
    public final Map getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromEmail", this.activity.mySenderEmail);
        params.put("toEmail", this.activity.email);
        params.put("destRegID", this.activity.regId);
        params.put("emotype", this.emoType);
        params.put("callerName", this.activity.myNickName);
        params.put("callerGender", this.activity.myGender);
        params.put("callerAge", this.activity.myAge);
        params.put("callerRegID", this.activity.myRegId);
        params.put("callerAvatar", this.activity.myAvatar);
        params.put("outgoingID", this.outgoingId);
        // versionCode goes through String.valueOf so that the map holds only strings.
        params.put("versionCode", String.valueOf(this.activity.versionCode));
        params.put("rank", this.activity.myRank);
        params.put("activitylevel", this.activity.myActivityLevel);
        params.put("deviceid", this.activity.myDeviceId);
        params.put("packageName", "com.jalvalin.randomneighborchatNew");
        return params;
    }
}

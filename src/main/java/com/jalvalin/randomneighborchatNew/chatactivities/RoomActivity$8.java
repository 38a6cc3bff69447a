/*
 * Builds the POST request that sends a reply message to the current room. It carries the message
 * text given to the constructor, the sender's profile, style and text colour from the activity,
 * and the quoted sender name and text from the reply bar. Every value is read when Volley builds
 * the body.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivity$8 extends StringRequest {
    public final RoomActivity activity;
    public final String val$message;

    public RoomActivity$8(RoomActivity roomActivity, com.jalvalin.randomneighborchatNew.chatactivities.MessageResponseListener responseListener, com.jalvalin.randomneighborchatNew.chatactivities.MessageResponseListener errorListener, String message) {
        super(1, "https://chat-backend.example/gcm_server_php/sendtoroomreply.php", responseListener, errorListener);
        this.activity = roomActivity;
        this.val$message = message;
    }

    @Override
    public final Map getParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("roomid", this.activity.roomId);
        hashMap.put("fromEmail", this.activity.email);
        hashMap.put("msg", this.val$message);
        hashMap.put("callerName", this.activity.nickName);
        hashMap.put("callerGender", this.activity.gender);
        hashMap.put("callerAge", this.activity.age);
        hashMap.put("callerRegID", this.activity.regId);
        hashMap.put("callerAvatar", this.activity.avatar);
        // String.valueOf turns the number into decimal text, for example a versionCode of 57
        // becomes "57".
        hashMap.put("versionCode", String.valueOf(this.activity.versionCode));
        hashMap.put("rank", this.activity.rank);
        hashMap.put("activitylevel", this.activity.activityLevel);
        hashMap.put("deviceid", this.activity.deviceId);
        // These two fields come from the reply bar's TextViews at send time. If the bar's text
        // changes after queueing, the newer text is what gets sent.
        hashMap.put("sendertextreply", this.activity.binding.replySenderText.getText().toString());
        hashMap.put("sendernamereply", this.activity.binding.replySenderName.getText().toString());
        // styleId is also sent as decimal text through String.valueOf.
        hashMap.put("styleID", String.valueOf(this.activity.styleId));
        hashMap.put("textColor", this.activity.textColor);
        hashMap.put("packageName", "com.jalvalin.randomneighborchatNew");
        return hashMap;
    }
}

package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a plain text message to the activity's current room via POST (method 1).
 */
class TextMessageRequest extends StringRequest {
    public final RoomActivity activity;
    public final String val$message;

    public TextMessageRequest(RoomActivity roomActivity, com.jalvalin.randomneighborchatNew.chatactivities.MessageResponseListener responseListener, com.jalvalin.randomneighborchatNew.chatactivities.MessageResponseListener errorListener, String message) {
        super(1, "https://chat-backend.example/gcm_server_php/sendtoroom.php", responseListener, errorListener);
        this.activity = roomActivity;
        this.val$message = message;
    }

    @Override
    public final Map getParams() {
        // All sender fields are read from the activity when Volley builds the body.
        HashMap hashMap = new HashMap();
        hashMap.put("roomid", this.activity.roomId);
        hashMap.put("fromEmail", this.activity.email);
        hashMap.put("msg", this.val$message);
        hashMap.put("callerName", this.activity.nickName);
        hashMap.put("callerGender", this.activity.gender);
        hashMap.put("callerAge", this.activity.age);
        hashMap.put("callerRegID", this.activity.regId);
        hashMap.put("callerAvatar", this.activity.avatar);
        // versionCode and styleId are numbers, converted with String.valueOf because Volley
        // encodes every param as a string.
        hashMap.put("versionCode", String.valueOf(this.activity.versionCode));
        hashMap.put("rank", this.activity.rank);
        hashMap.put("activitylevel", this.activity.activityLevel);
        hashMap.put("styleID", String.valueOf(this.activity.styleId));
        hashMap.put("textColor", this.activity.textColor);
        hashMap.put("packageName", "com.jalvalin.randomneighborchatNew");
        hashMap.put("deviceid", this.activity.deviceId);
        return hashMap;
    }
}

package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs an emoji to the room with the sender's profile. Numeric fields become strings, so a
 * styleId of 4 is sent as "4".
 */
class EmoticonMessageRequest extends StringRequest {

    public final RoomActivity activity;
    public final String emoji;
    public EmoticonMessageRequest(RoomActivity roomActivity, MessageResponseListener activity, MessageResponseListener listener, String emoji) {
        super(   Request.Method.POST,
                "https://chat-service.example/gcm_server_php/emosendtoroom.php",
                activity,
                listener);
        this.activity = roomActivity;
        this.emoji = emoji;
    }



    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        params.put("roomid",  activity.roomId);
        params.put("fromEmail",  activity.email);
        params.put("emo",  emoji);
        params.put("callerName",  activity.nickName);
        params.put("callerGender",  activity.gender);
        params.put("callerAge",  activity.age);
        params.put("callerRegID",  activity.regId);
        params.put("callerAvatar",  activity.avatar);

        params.put("versionCode",  String.valueOf(activity.versionCode));

        params.put("rank",  activity.rank);
        params.put("activitylevel",  activity.activityLevel);
        // styleId is filled from the room-init response, so before it arrives the activity's
        // default value is sent.
        params.put("styleID",  String.valueOf(activity.styleId));

        params.put("deviceid",  activity.deviceId);

        params.put("packageName",  "com.jalvalin.randomneighborchatNew");
        return  params;



    }
}

/*
 * POST that sends an emoji to the current room along with the sender's profile, room name, rank,
 * activity level, style id and device id. The parameters match RoomSendRequest, except that "emo"
 * takes the place of "msg" and no textColor is sent. The emoji is fixed at construction. Success
 * and error both go to RoomMessageSendListener instances.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomEmojiRequest extends StringRequest {
    public final RoomActivityUser activity;
    public final String emoji;


    public RoomEmojiRequest(RoomActivityUser activity, RoomMessageSendListener response, RoomMessageSendListener error, String emo){
        super(Method.POST, "https://api.backend.example/gcm_server_php/emouser_sendtoroom.php", response, error);
        this.activity = activity;
        this.emoji = emo;

    }
    @Override
    public Map<String, String> getParams() {
        // Every value except the emoji is read from the activity when Volley builds the body.
        // chatRequestCode and styleId are numbers and are turned into text with String.valueOf;
        // the other values are strings used as they are.
        Map<String, String> params = new HashMap<>();
        params.put("roomid", activity.roomId);
        params.put("fromEmail", activity.email);
        params.put("emo", emoji);
        params.put("callerName", activity.nickName);
        params.put("callerGender", activity.gender);
        params.put("callerAge", activity.age);
        params.put("callerRegID", activity.regId);
        params.put("callerAvatar", activity.avatar);
        params.put("roomName", activity.roomName);
        params.put("versionCode", String.valueOf(activity.chatRequestCode));
        params.put("rank", activity.rank);
        params.put("activitylevel", activity.activityLevel);
        params.put("styleID",String.valueOf(activity.styleId));
        params.put("deviceid", activity.deviceId);
        params.put("packageName", "com.jalvalin.randomneighborchatNew");

        return params;
    }

}

/*
 * POST that sends a plain text message to the current room together with the sender's profile and
 * display settings, style id and text color. The message is fixed at construction. Every other
 * field is read from the activity when Volley builds the body, so the values sent are the ones the
 * activity holds at that moment. Both listeners are RoomMessageSendListener instances.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomSendRequest extends StringRequest {
    public final RoomActivityUser activity;
    public final String message;


    public RoomSendRequest(RoomActivityUser activity, RoomMessageSendListener response, RoomMessageSendListener error, String message){
        super(Method.POST, "https://api.backend.example/gcm_server_php/user_sendtoroom.php", response, error);
        this.activity = activity;
        this.message = message;

    }
    @Override
    public Map<String, String> getParams() {
        // The "versionCode" key carries activity.chatRequestCode. That value and styleId are the
        // only numeric fields, and both go through String.valueOf.
        Map<String, String> params = new HashMap<>();
        params.put("roomid", activity.roomId);
        params.put("fromEmail", activity.email);
        params.put("msg", message);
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
        params.put("textColor",activity.textColor);
        params.put("packageName", "com.jalvalin.randomneighborchatNew");
        return params;
    }

}

package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a plain room message with the sender's profile fields. The values are read from the
 * activity when getParams runs, so later changes affect a request that has not yet been sent.
 */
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
        Map<String, String> params = new HashMap<>();
        params.put("roomid", activity.myRoomId);
        params.put("fromEmail", activity.myEmail);
        // Only the message is fixed at construction. Unlike a reply, no sendertextreply or
        // sendernamereply is sent.
        params.put("msg", message);
        params.put("callerName", activity.myNickName);
        params.put("callerGender", activity.myGender);
        params.put("callerAge", activity.myAge);
        params.put("callerRegID", activity.regId);
        params.put("callerAvatar", activity.myAvatar);
        params.put("roomName", activity.myRoomName);
        params.put("versionCode", String.valueOf(activity.versionCode));
        params.put("rank", activity.myRank);
        params.put("activitylevel", activity.myActivityLevel);
        params.put("styleID",String.valueOf(activity.styleId));
        params.put("deviceid", activity.myDeviceID);
        params.put("textColor",activity.selectedTextColor);
        params.put("packageName", "com.jalvalin.randomneighborchatNew");
        return params;
    }

}

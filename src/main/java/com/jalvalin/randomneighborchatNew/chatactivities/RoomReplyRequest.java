/*
 * POST that sends a reply to the current room. It carries the same sender fields as
 * RoomSendRequest plus the quoted text and name from the reply inputs that
 * RoomItemActionListener.onItemUpdated fills. The message text is fixed at construction;
 * everything else, including the reply inputs, is read from the activity when Volley builds the
 * body.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomReplyRequest extends StringRequest {
    public final RoomActivityUser activity;
    public final String message;


    public RoomReplyRequest(RoomActivityUser activity, RoomMessageSendListener response, RoomMessageSendListener error, String message){
        super(Method.POST, "https://api.backend.example/gcm_server_php/user_sendtoroomreply.php", response, error);
        this.activity = activity;
        this.message = message;

    }
    @Override
    public Map<String, String> getParams() {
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
        params.put("deviceid", activity.deviceId);
        // The reply inputs are read from the views only when the body is built, so they must still
        // hold the quoted text and name at that moment.
        params.put("sendertextreply", activity.binding.replyTextInput.getText().toString());
        params.put("sendernamereply", activity.binding.replyNameInput.getText().toString());
        params.put("styleID",String.valueOf(activity.styleId));
        params.put("textColor", activity.textColor);
        params.put("packageName", "com.jalvalin.randomneighborchatNew");

        return params;
    }

}

/*
 * Volley POST that asks for the current user's credit of type "no_of_audio_room", identified only
 * by the activity's email. The two callback arguments receive the string response and the error.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomCreditRequest extends StringRequest {
    public final RoomActivityUser activity;

    public RoomCreditRequest(RoomActivityUser activity, RoomActivityUserCallbacks callbacks, RoomActivityUserCallbacks roomActivityUserCallbacks){
        super(Method.POST, "https://api.backend.example/gcm_server_php/getCredit.php", callbacks, roomActivityUserCallbacks);
        this.activity = activity;

    }
    @Override
    public Map<String, String> getParams() {
        // Volley calls getParams while it builds the body, so activity.email is read when the
        // request is sent, not when it is constructed.
        Map<String, String> params = new HashMap<>();
        params.put("sub_email", activity.email);
        params.put("credit_type", "no_of_audio_room");
        return params;
    }

}

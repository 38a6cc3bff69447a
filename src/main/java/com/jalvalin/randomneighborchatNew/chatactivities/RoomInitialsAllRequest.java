/*
 * POST that sends the activity's roomId as "myroomid", like RoomInitialsRequest. It differs in the
 * URL it targets and in sending errors to RoomActivityUserCallbacks instead of a LogOnlyListener.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomInitialsAllRequest extends StringRequest {

    public final RoomActivityUser activity;

    public RoomInitialsAllRequest(RoomActivityUser activity, RoomActivityUserCallbacks response, RoomActivityUserCallbacks error){
        // The URL ends in "?", but for a POST Volley puts getParams into the request body, not
        // into the query string.
        super(Method.POST, "https://api.backend.example/gcm_server_php/get_userroom_initials_all.php?", response, error);
        this.activity = activity;
    }
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("myroomid", activity.roomId);
        return params;
    }

}

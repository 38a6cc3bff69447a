/*
 * POST that sends the current room id as "myroomid". The string response goes to
 * RoomActivityUserCallbacks and failures go to a LogOnlyListener. The room id is read from the
 * activity when the body is built.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomInitialsRequest extends StringRequest {

    public final RoomActivityUser activity;

    public RoomInitialsRequest(RoomActivityUser activity, RoomActivityUserCallbacks response, com.jalvalin.randomneighborchatNew.LogOnlyListener error){
        super(Method.POST, "https://api.backend.example/gcm_server_php/get_userroom_initials.php", response, error);
        this.activity = activity;
    }
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("myroomid", activity.roomId);
        return params;
    }

}

/*
 * POST with credit type "no_of_images_room", the same type that RoomImageCreditRequest reads. Only
 * the activity's email identifies the user. Success goes to a RoomUserResponseListener and errors
 * go to a LogOnlyListener.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomDecreaseCreditRequest extends StringRequest {
    public final RoomActivityUser activity;

    public RoomDecreaseCreditRequest(RoomActivityUser activity, RoomUserResponseListener response, com.jalvalin.randomneighborchatNew.LogOnlyListener error){
        super(Method.POST, "https://api.backend.example/gcm_server_php/decreseCredit.php", response, error);
        this.activity = activity;

    }
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sub_email", activity.email);
        params.put("credit_type", "no_of_images_room");
        return params;
    }

}

/*
 * POST to the same URL as RoomCreditRequest, but for credit type "no_of_images_room", which
 * RoomDecreaseCreditRequest also names. The user is identified by the activity's email alone, and
 * both outcomes go to RoomActivityUserCallbacks.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomImageCreditRequest extends StringRequest {
    public final RoomActivityUser activity;

    public RoomImageCreditRequest(RoomActivityUser activity, RoomActivityUserCallbacks response, RoomActivityUserCallbacks error){
        super(Method.POST, "https://api.backend.example/gcm_server_php/getCredit.php", response, error);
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

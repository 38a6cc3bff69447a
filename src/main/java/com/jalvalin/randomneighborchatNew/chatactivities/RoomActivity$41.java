/*
 * Builds the POST request that sends the activity's own email, regid and device id with
 * blockstatus "1". blockeremail is fixed at the literal "BAD_DEVICE". Every value describes the
 * current user and device, not another member.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivity$41 extends StringRequest {
    public final RoomActivity activity;

    public RoomActivity$41(RoomActivity roomActivity, com.jalvalin.randomneighborchatNew.chatactivities.RoomVolleyCallback responseListener, com.jalvalin.randomneighborchatNew.chatactivities.RoomVolleyCallback errorListener) {
        super(1, "https://chat-backend.example/gcm_server_php/block_in_rc_deviceid.php", responseListener, errorListener);
        this.activity = roomActivity;
    }

    @Override
    public final Map getParams() {
        // The map starts with the blockeremail entry and the remaining fields are added to it.
        HashMap params = com.jalvalin.randomneighborchatNew.tools.RequestHelpers.singleEntryMap("blockeremail", "BAD_DEVICE");
        params.put("email", this.activity.email);
        params.put("regid", this.activity.regId);
        params.put("blockstatus", "1");
        params.put("deviceid", this.activity.deviceId);
        return params;
    }
}

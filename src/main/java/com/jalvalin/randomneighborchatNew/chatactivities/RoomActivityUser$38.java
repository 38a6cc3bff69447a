/*
 * Posts a device-level block for the current user rather than for another member. The email, regid
 * and deviceid fields are all the activity's own values and blockstatus is "1". The blockeremail
 * field holds the fixed value "BAD_DEVICE" instead of a person's email.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivityUser$38 extends StringRequest {
    public final RoomActivityUser activity;

    public RoomActivityUser$38(RoomActivityUser roomActivityUser, RoomUserResponseListener roomUserResponseListener, RoomUserResponseListener roomUserResponseListener2) {
        super(1, "https://chat-backend.example/gcm_server_php/block_in_rc_deviceid.php", roomUserResponseListener, roomUserResponseListener2);
        this.activity = roomActivityUser;
    }

    public final Map getParams() {
        Map hashMap = new HashMap();
        hashMap.put("blockeremail", "BAD_DEVICE");
        hashMap.put("email", this.activity.email);
        hashMap.put("regid", this.activity.regId);
        hashMap.put("blockstatus", "1");
        hashMap.put("deviceid", this.activity.deviceId);
        return hashMap;
    }
}

/*
 * Builds the form POST that lifts a block on a user. Volley calls getParams when it sends the
 * request, pairing the static signed-in email as blocker with the target's email, registration id
 * and device id.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** Unblocks a user: POST to block_in_rc_deviceid.php with blockstatus "0"; the answer ends with "success". */
class MainChatListFragment$10 extends StringRequest {
    /**
     * Kept as fields because Volley asks for the parameters only later, when the request is sent.
     */
    public final String email;
    public final String regId;
    public final String deviceId;

    public MainChatListFragment$10(Response.Listener listener, Response.ErrorListener errorListener, String email, String regId, String deviceId) {
        super(Request.Method.POST, "https://backend.example/gcm_server_php/block_in_rc_deviceid.php", listener, errorListener);
        this.email = email;
        this.regId = regId;
        this.deviceId = deviceId;
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("blockeremail", MainChatListFragment.userEmail);
        params.put("email", email);
        params.put("regid", regId);
        // "0" is the only value that tells this request apart from the block requests, which send
        // "1" with the same fields.
        params.put("blockstatus", "0");
        params.put("deviceid", deviceId);
        return params;
    }
}

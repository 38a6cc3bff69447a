/*
 * Volley POST request that sends a form body with only the lang field. Its response goes to the
 * given MainActivityCallbacks, and errors go to LogOnlyListener.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class MainActivity2$28 extends StringRequest {
    public final String lang;
    public MainActivity2$28( MainActivityCallbacks listener,  com.jalvalin.randomneighborchatNew.LogOnlyListener errorListener,String lang) {
        super(Request.Method.POST, "https://push.chatbackend.example/gcm_server_php/getLastNotificationMod.php?",listener,errorListener);
        this.lang=lang;
    }
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        // The header states that the body is form-encoded UTF-8, matching how Volley encodes the
        // map from getParams.
        params.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return params;
    }
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("lang", lang);
        return params;
    }
}

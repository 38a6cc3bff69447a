/*
 * Volley POST request that sends a single notificationID field. The response goes to
 * NotificationMediaListener and the error to MainActivityCallbacks.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class MainActivity2$30 extends StringRequest {
    public final String notificationId;
    public MainActivity2$30(com.jalvalin.randomneighborchatNew.mymain.NotificationMediaListener listener, MainActivityCallbacks errorListener, String notificationId) {
        super(Request.Method.POST, "https://push.chatbackend.example/gcm_server_php/getNotificationInfoMod.php?",listener,errorListener);
        this.notificationId=notificationId;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The ID is taken as given, so a null ID reaches the map unchanged.
        params.put("notificationID", notificationId);
        return params;
    }
}

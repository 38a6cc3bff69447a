/*
 * Volley POST (method 1) sending the current user's email and the chosen sub_status to the server,
 * reporting back to SettingsListener.
 */
package com.jalvalin.randomneighborchatNew.myconfigs;

import com.android.volley.toolbox.StringRequest;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;

import java.util.HashMap;
import java.util.Map;

class SettingsActivity$2 extends StringRequest
{
    public final String subStatus;

    public SettingsActivity$2(SettingsListener successListener, SettingsListener errorListener, String newValue) {
        super(1, "https://cgm.chat-service.example/gcm_server_php/updateSubStatus.php", successListener, errorListener);
        this.subStatus = newValue;
    }

    @Override
    public final Map getParams() {
        // Volley reads these form fields when sending, so the email is taken then rather than at
        // construction.
        HashMap parametr = new HashMap<String, String>();
        parametr.put("email", SocketInstance.currentUser.getEmail());
        parametr.put("sub_status", subStatus);
        return parametr;
    }
}

/*
 * A Volley POST that asks the server to delete the profile picture of the manager's user. It sends
 * that user's email as its only form parameter, and the same callback type serves as both the
 * success listener and the error listener.
 */
package com.jalvalin.randomneighborchatNew.tools;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class DeleteProfilePictureRequest extends StringRequest {

    private final ProfilePictureManager manager;

    public DeleteProfilePictureRequest(ProfilePictureManager manager, ProfilePictureCallback listener, ProfilePictureCallback errorListener) {
        super(Method.POST, "https://cgm.chatserver.example/gcm_server_php/deleteProfilePic.php", listener, errorListener);
        this.manager = manager;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("email", this.manager.email);
        return params;
    }

}

/*
 * Builds a Volley string request whose form body holds a single email parameter, taken from
 * ProfilePictureManager's static email field.
 */
package com.jalvalin.randomneighborchatNew;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ProfileDeleteRequest extends StringRequest {
    private final ProfilePictureManager manager;

    public ProfileDeleteRequest(ProfilePictureManager manager, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url,listener, errorListener);
        this.manager = manager;
    }
    @Override
    public Map getParams()
    {
        Map params = new HashMap();
        params.put("email", ProfilePictureManager.email);
        return params;
    }
}

/*
 * A Volley string request built with null arguments; its getParams returns a new map whose secret
 * and response keys are both mapped to null.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class SiteVerifyRequest extends StringRequest {
    protected SiteVerifyRequest() {
        super(null, null, null);
    }

    @Override
    public final Map<String, String> getParams() {


        Map<String, String> params = new HashMap<>();
        params.put("secret", null);
        params.put("response", null);


        return params;
    }
}

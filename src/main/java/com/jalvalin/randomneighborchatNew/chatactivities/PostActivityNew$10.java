/*
 * Volley string request built with a null URL and null listeners; its form parameters hold two
 * keys, secret and response, both mapped to null.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class PostActivityNew$10 extends StringRequest {
    @Override
    public Map getParams() {
        Map params = new HashMap();


        params.put("secret", null);

        params.put("response", null);


        return params;
    }

    protected PostActivityNew$10() {
        super(null, null, null);
    }
}

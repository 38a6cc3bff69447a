/*
 * Volley string request whose form body carries the signed-in user's email under the key
 * sub_email, read from MainActivity2.userEmail.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;

import java.util.HashMap;
import java.util.Map;

class MediaShareFragment$5 extends StringRequest {






    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Read when Volley builds the body, so the email current at send time is used, not the one
        // at construction.
        params.put("sub_email", MainActivity2.userEmail);
        return params;
    }

    public MediaShareFragment$5(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url,listener, errorListener);
    }

}

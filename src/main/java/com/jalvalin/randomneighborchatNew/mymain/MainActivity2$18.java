/*
 * Volley POST request whose form body holds the single field sub_email. Its value comes from the
 * static MainActivity2.userEmail, which is read when Volley asks for the body rather than when the
 * request is built.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class MainActivity2$18 extends StringRequest {
    public MainActivity2$18(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sub_email", MainActivity2.userEmail);
        return params;
    }
}

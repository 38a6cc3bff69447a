/*
 * String request used by fetchPosts for the posts list. It declares a UTF-8 form-encoded body and
 * adds no parameters of its own.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

class MediaShareFragment$8 extends StringRequest {






    @Override
    public final Map<String, String> getHeaders() {
        // The sole header. The immutable map cannot be extended by later code.
        return java.util.Collections.singletonMap("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    public MediaShareFragment$8(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url,listener, errorListener);
    }

}

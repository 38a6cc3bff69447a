/*
 * Volley JSON-object request that hands its method, URL, JSON body and listeners unchanged to
 * JsonObjectRequest, and whose getHeaders returns a new map holding only a form-URL-encoded UTF-8
 * Content-Type.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class PostActivityNew$1 extends JsonObjectRequest {
    @Override
    public Map getHeaders() {
        Map headers = new HashMap();
        headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

        return headers;
    }

    public PostActivityNew$1(int post, String url, JSONObject json, Response.Listener response, Response.ErrorListener error) {
        super(post, url, json, response, error);
    }
}

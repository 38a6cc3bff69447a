/*
 * JSON-object request that declares a UTF-8 JSON content type in its headers. It works like
 * RoomDebugJsonRequest without the logging, and passes the method, URL, body and listeners
 * unchanged to JsonObjectRequest.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RoomJsonHeaderRequest extends JsonObjectRequest {

    public RoomJsonHeaderRequest(int method, String url, @org.jetbrains.annotations.Nullable JSONObject jsonRequest, Response.Listener<JSONObject> listener, @org.jetbrains.annotations.Nullable Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }
}

/*
 * JSON-object request that changes only the headers. It sends an explicit UTF-8 JSON content type
 * and logs the header map under the "EncodeImage" tag every time Volley asks for headers.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RoomDebugJsonRequest extends JsonObjectRequest {

    public RoomDebugJsonRequest(int method, String url, @org.jetbrains.annotations.Nullable JSONObject jsonRequest, Response.Listener<JSONObject> listener, @org.jetbrains.annotations.Nullable Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call and replaces what the base request would return, so this
        // content type is the only header sent from here.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        Log.d("EncodeImage", "Setting request headers: " + headers.toString());
        return headers;
    }
}

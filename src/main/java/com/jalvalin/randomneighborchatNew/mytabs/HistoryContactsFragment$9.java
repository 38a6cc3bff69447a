/*
 * A Volley JSON request whose getHeaders returns a new map holding only a Content-Type header for
 * URL-encoded form data in UTF-8. The method, URL, body and listeners pass straight to
 * JsonObjectRequest.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class HistoryContactsFragment$9 extends JsonObjectRequest {
    public HistoryContactsFragment$9(int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return hashMap;
    }
}

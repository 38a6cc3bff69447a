/*
 * Volley JSON request used by updateSubInfo to POST the requster and receiver pair. getHeaders
 * returns a new map holding only a form-urlencoded UTF-8 Content-Type entry.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class FavoriteChatListFragment$12 extends JsonObjectRequest {
    public FavoriteChatListFragment$12(int Method, String loc_url, JSONObject data, Response.Listener listener,
                         Response.ErrorListener error) {
        super(Method, loc_url, data, listener, error);
    }
    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> paramSet1;
        paramSet1 = new HashMap<>();
        paramSet1.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return paramSet1;
    }
}

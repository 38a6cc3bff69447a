/*
 * Volley string request that sends a fixed form-urlencoded UTF-8 Content-Type header and one form
 * parameter, requster, holding MainActivity2.userEmail.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;

import java.util.HashMap;
import java.util.Map;

class FavoriteChatListFragment$8 extends StringRequest {
    public FavoriteChatListFragment$8(int Method, String loc_url, Response.Listener listener, Response.ErrorListener error) {
        super(Method, loc_url, listener, error);
    }
    @Override
    public final Map<String, String> getHeaders() {
        Map<String, String> paramSet1;
        paramSet1 = new HashMap<>();
        paramSet1.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        return paramSet1;
    }
    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params;
        params = new HashMap<>();
        params.put("requster", MainActivity2.userEmail);
        return params;
    }
}

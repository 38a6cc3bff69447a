/*
 * Asks for the user's broadcast credit. Unlike the other requests here, method and URL come from
 * the caller; only the body is fixed, to the static signed-in email.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** Asks for the user's broadcast credit ("bulkResponse": qstatus, no_of_bulks, valid_till). */
class MainChatListFragment$18 extends StringRequest {

    public MainChatListFragment$18(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sub_email", MainChatListFragment.userEmail);
        return params;
    }
}

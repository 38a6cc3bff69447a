/*
 * Builds the POST for one page of online users. The body is assembled by getParams at send time
 * from the fragment's static registration id and email and its page field.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** Asks for one page of the online users ("onlinesubs": totalPages, currentpage, onlineusers). */
class MainChatListFragment$16 extends StringRequest {
    public final MainChatListFragment fragment;

    public MainChatListFragment$16(MainChatListFragment fragment, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, "https://backend.example/gcm_server_php/getOnLineWithDeviceIDMod.php", listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("gcm_regid", MainChatListFragment.regId);
        params.put("email", MainChatListFragment.userEmail);
        // Read when Volley builds the body, not when the request is created, so the page sent is
        // whatever fragment.page holds at that moment.
        params.put("page", String.valueOf(fragment.page));
        return params;
    }
}

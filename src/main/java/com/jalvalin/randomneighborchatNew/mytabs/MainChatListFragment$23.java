/*
 * A form request whose method and URL come from the caller; the only parameter it adds is the
 * current user's email, read from the fragment's static field when Volley builds the body.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** Asks for the chat initials, among them the admins ("chatactivityinitials": publicadmins[].email). */
class MainChatListFragment$23 extends StringRequest {

    public MainChatListFragment$23(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Volley puts these parameters in a body only for methods that carry one, such as POST;
        // with GET they are not sent.
        params.put("email", MainChatListFragment.userEmail);
        return params;
    }
}

/*
 * A Volley string request built with null arguments; its getParams puts a blockeremail entry into
 * a new map and then throws a NullPointerException instead of returning.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RepeatingMessagesBlockRequest extends StringRequest {
    protected RepeatingMessagesBlockRequest() {
        super(null, null, null);
    }

    @Override
    public final Map<String, String> getParams() {

        new HashMap<String, String>().put("blockeremail", "Repeatingmessages");
        throw null;
    }
}

/*
 * Volley string request subclass built with a null URL and null listeners, overriding getParams
 * with a map that holds a blockeremail entry.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class PostActivityNew$11 extends StringRequest {
    @Override
    public Map getParams() {
        Map params = new HashMap();
        params.put("blockeremail", "Repeatingmessages");
        throw null;
    }

    protected PostActivityNew$11() {
        super(null, null, null);
    }
}

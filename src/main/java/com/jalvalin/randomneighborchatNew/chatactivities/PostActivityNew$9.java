/*
 * Volley string request subclass built with a null URL and null listeners that overrides
 * getParams.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class PostActivityNew$9 extends StringRequest {
    @Override
    public Map getParams() {
        Map params = new HashMap();
        throw null;
    }

    protected PostActivityNew$9() {
        super(null, null, null);
    }
}

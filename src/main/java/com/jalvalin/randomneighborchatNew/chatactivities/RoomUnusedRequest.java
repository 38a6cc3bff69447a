/*
 * StringRequest subclass whose constructor passes null for the URL and for both listeners. Its
 * getParams creates a map but puts nothing into it.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomUnusedRequest extends StringRequest {

    protected RoomUnusedRequest(){
        super(null, null, null);

    }
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Always fails with a NullPointerException
        throw null;

    }

}

/*
 * A StringRequest created with no URL and no listeners. Its getParams puts a blockeremail entry
 * into a local map and then throws NullPointerException instead of returning the map.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivity$13 extends StringRequest {
    protected RoomActivity$13() {
        super(null, null, null);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();


        params.put("blockeremail","Repeatingmessages");

        throw new NullPointerException();
    }
}

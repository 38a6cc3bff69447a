/*
 * A StringRequest created with no URL and no listeners. Its getParams returns a map holding the
 * keys secret and response, both mapped to null.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivity$12 extends StringRequest {
    protected RoomActivity$12() {
        super(null, null, null);
    }



    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        params.put("secret",null);
        params.put("response",null);

        return  params;
    }
}

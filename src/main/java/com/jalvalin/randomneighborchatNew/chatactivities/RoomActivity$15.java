/*
 * A StringRequest built without URL or listeners. Calling its getParams makes an unused empty map
 * and then throws NullPointerException.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomActivity$15 extends StringRequest{
    protected RoomActivity$15() {
        super(null, null, null);
    }



    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();


        throw new NullPointerException();
    }
}

/*
 * StringRequest subclass whose constructor gives StringRequest no URL and no listeners. Its
 * parameters hold the keys "secret" and "response", both mapped to null.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomVerifyRequest extends StringRequest {


    protected RoomVerifyRequest(){
        super(null, null, null);

    }
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("secret", null);
        params.put("response", null);
        return params;
    }

}

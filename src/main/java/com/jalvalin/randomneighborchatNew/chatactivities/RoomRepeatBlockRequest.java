/*
 * StringRequest subclass whose constructor passes StringRequest no URL and no listeners. Its
 * getParams starts a map with "blockeremail" set to "Repeatingmessages".
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class RoomRepeatBlockRequest extends StringRequest {

    protected RoomRepeatBlockRequest(){
        super(null, null, null);

    }
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("blockeremail", "Repeatingmessages");
        // Always fails with a NullPointerException
        throw null;
    }

}

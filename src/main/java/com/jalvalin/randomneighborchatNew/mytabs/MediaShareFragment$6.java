/*
 * String request type whose getParams assembles sub_email from MainActivity2.userEmail and
 * NoOfPosts set to zero.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.android.volley.toolbox.StringRequest;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;

import java.util.HashMap;
import java.util.Map;

class MediaShareFragment$6 extends StringRequest {






    // The parameters are built but never returned
    @Override
    public final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sub_email", MainActivity2.userEmail);
        // The cast value is sent as the string "0".
        params.put("NoOfPosts", String.valueOf((long) 0));
        throw null;
    }

    protected MediaShareFragment$6() {
        super(null, null, null);
    }

}

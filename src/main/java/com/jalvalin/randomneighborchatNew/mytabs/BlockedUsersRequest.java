package com.jalvalin.randomneighborchatNew.mytabs;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the users that the admin has blocked ("blockedusers": qstatus, qresults with name,
 * gender, age, email, gcm_regid, blockername, avatar, rank, activitylevel, device_id).
 */
class BlockedUsersRequest extends StringRequest {

    public BlockedUsersRequest(Response.Listener listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, "https://backend.example/gcm_server_php/getblockedmembersdevidratMod.php", listener, errorListener);
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("blocker_id", MainChatListFragment.userEmail);
        return params;
    }
}

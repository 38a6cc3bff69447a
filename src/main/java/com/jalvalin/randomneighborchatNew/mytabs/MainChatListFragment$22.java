/*
 * Posts a broadcast built from the fragment's state. The message text is copied when the request
 * is constructed. getParams, which Volley calls later when it encodes the body, reads the sender's
 * profile fields, the category in pendingCount and the text colour at that later moment. A caller
 * that changes pendingCount or clears the input between construction and sending therefore sends
 * the new category but the old text.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the typed broadcast to the chosen category (pendingCount: 0 all, 1 females, 2 males) under
 * the id of its broadcastmsgs row; the answer holds qstatus and BULK_CREDIT.
 */
class MainChatListFragment$22 extends StringRequest {
    public final MainChatListFragment fragment;
    public final String broadcastId;
    public final String message;

    public MainChatListFragment$22(MainChatListFragment fragment, Response.Listener listener, Response.ErrorListener errorListener,
                                   String broadcastId) {
        super(Request.Method.POST, "https://backend.example/gcm_server_php/broadcastWithID_volM.php", listener, errorListener);
        this.fragment = fragment;
        this.broadcastId = broadcastId;
        // Read here rather than in getParams, so the message stays as typed even if the input is
        // cleared right after the request is queued.
        this.message = fragment.messageInput.getText().toString();
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("fromEmail", MainChatListFragment.userEmail);
        params.put("msg", message);
        params.put("callerName", MainChatListFragment.nickName);
        params.put("callerGender", fragment.currentUser.getGender());
        params.put("callerAge", MainChatListFragment.age);
        params.put("callerRegID", MainChatListFragment.regId);
        params.put("callerAvatar", MainChatListFragment.avatar);
        // The category travels as its number, so pendingCount 2 becomes "2".
        params.put("toCategory", String.valueOf(fragment.pendingCount));
        params.put("broadcastID", broadcastId);
        params.put("versionCode", MainChatListFragment.versionCode(fragment.context));
        params.put("rank", MainChatListFragment.rank);
        params.put("activitylevel", MainChatListFragment.activityLevel);
        params.put("deviceid", MainChatListFragment.deviceId);
        params.put("textColor", fragment.defaultTextColor);
        params.put("packageName", "com.jalvalin.randomneighborchatNew");
        return params;
    }
}

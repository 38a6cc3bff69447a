/*
 * Builds the POST that credits one broadcast after a rewarded ad. The fragment supplies the
 * listeners and the ad's reward values. Volley calls getParams when it encodes the request body,
 * so the static user fields are read at send time, not when the request is constructed.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** Adds the broadcast earned by a rewarded ad to the user's credit; the answer is the new count. */
class MainChatListFragment$20 extends StringRequest {
    /**
     * Kept only to reach the fragment's context for the version code in getParams.
     */
    public final MainChatListFragment fragment;
    public final String rewardAmount;
    public final String rewardType;

    public MainChatListFragment$20(MainChatListFragment fragment, Response.Listener listener, Response.ErrorListener errorListener,
                                   String rewardAmount, String rewardType) {
        super(Request.Method.POST, "https://backend.example/gcm_server_php/AddBulks.php", listener, errorListener);
        this.fragment = fragment;
        this.rewardAmount = rewardAmount;
        this.rewardType = rewardType;
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sub_email", MainChatListFragment.userEmail);
        // The count is fixed at one broadcast per reward, whatever rewardAmount holds;
        // rewardAmount and rewardType are sent alongside exactly as given to the constructor.
        params.put("NoOfBulks", "1");
        params.put("versionCode", MainChatListFragment.versionCode(fragment.context));
        params.put("packageName", "com.jalvalin.randomneighborchatNew");
        params.put("originalJson", "RewardedAd");
        params.put("rewardAmount", rewardAmount);
        params.put("rewardType", rewardType);
        return params;
    }
}

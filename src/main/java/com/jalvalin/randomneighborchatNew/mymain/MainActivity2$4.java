/*
 * Callback for a request that deletes registration IDs by email. Whether the deletion reports
 * success or failure, it logs the message and calls the activity's subscribeToTopics with the
 * token manager, email and topic manager captured at construction. Topic subscription therefore
 * follows the delete attempt in both outcomes.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.util.Log;

import com.jalvalin.randomneighborchatNew.tools.TokenManager;
import com.jalvalin.randomneighborchatNew.topicmanagement.DeleteRegIDsByEmailCallBack;
import com.jalvalin.randomneighborchatNew.topicmanagement.TopicManager;

class MainActivity2$4 implements DeleteRegIDsByEmailCallBack {
    public final MainActivity2 activity;
    public final TokenManager tokenManager;
    public final String email;
    public final TopicManager topicManager;

    public MainActivity2$4(MainActivity2 mainActivity, TokenManager tokenManager, TopicManager topicManager, String email) {
        this.activity = mainActivity;
        this.tokenManager = tokenManager;
        this.email = email;
        this.topicManager = topicManager;
    }

    @Override
    public final void onFailure(String msg) {
        // A failure is not fatal: the subscribe step below still runs, exactly as in onSuccess.
        Log.d("REGID_FOLLOWUP", "Delete all RegIDs: " + msg);
        this.activity.subscribeToTopics(this.tokenManager, this.email, this.topicManager);
    }

    @Override
    public final void onSuccess(String msg) {
        Log.d("REGID_FOLLOWUP", "Delete all RegIDs: " + msg);
        this.activity.subscribeToTopics(this.tokenManager, this.email, this.topicManager);
    }
}

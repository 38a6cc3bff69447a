/*
 * Moves the device's push topics to a new token. renew stores the token through TokenManager, then
 * starts one subscription for each topic kept by TopicManager and only logs each outcome.
 */
package com.jalvalin.randomneighborchatNew.topicmanagement;

import android.content.Context;
import android.util.Log;

import com.jalvalin.randomneighborchatNew.tools.TokenManager;

/**
 * After the push token changed: the new token is stored and subscribed to every topic that the old
 * token had.
 */
public class RegIdRenewalWorker {

    private final Context context;
    private final TopicManager topicManager;
    private final String oldToken;
    private final String email;

    public RegIdRenewalWorker(Context context, TopicManager topicManager, String oldToken, String email) {
        // The application context is kept so the worker does not hold an activity.
        this.context = context.getApplicationContext();
        this.topicManager = topicManager;
        this.oldToken = oldToken;
        this.email = email;
    }

    public void renew(String newToken) {
        Log.d("REGID_FOLLOWUP", "renew " + email + ": " + oldToken + " -> " + newToken);
        // Saved before any subscription starts, so the token is kept even if every topic fails.
        new TokenManager(context).saveToken(newToken);
        // getTopics returns a copy, so each successful subscription, which adds its topic back to
        // the same store, does not disturb this loop; an empty set means only the token is saved.
        for (String topic : topicManager.getTopics()) {
            // newToken is passed as regId, which the requester only logs.
            FirebaseTopicRequester.subscribeToTopic(context, email, newToken, topic, new FirebaseTopicRequester.TopicRequestCallback() {
                @Override
                public void onSuccess(String topics) {
                    Log.d("REGID_FOLLOWUP", "renewed topic " + topics);
                }

                @Override
                public void onFailure(String error) {
                    // A failed topic is not retried here; it stays in the store for a later
                    // renewal.
                    Log.e("REGID_FOLLOWUP", "topic renewal failed: " + error);
                }
            });
        }
    }
}

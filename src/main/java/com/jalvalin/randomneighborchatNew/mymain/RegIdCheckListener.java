/*
 * Completion handler for a push-token lookup that compares the fresh token with the saved one. A
 * changed token is saved and, unless the saved value was "N/A", passed to RegIdRenewalWorker
 * together with the old token and the user's email. An unchanged token leads to a subscription to
 * the "all" topic, plus one gender topic for "Male" or "Female". Every subscription callback
 * receives the same counter, the expected total and one MainActivity2$13 listener.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalvalin.randomneighborchatNew.tools.TokenManager;
import com.jalvalin.randomneighborchatNew.topicmanagement.FirebaseTopicRequester;
import com.jalvalin.randomneighborchatNew.topicmanagement.RegIdRenewalWorker;
import com.jalvalin.randomneighborchatNew.topicmanagement.TopicManager;

import java.util.concurrent.atomic.AtomicInteger;

public final class RegIdCheckListener implements OnCompleteListener<String> {
    public final MainActivity2 activity;
    public final String savedToken;

    public final TopicManager topicManager;
    public final TokenManager tokenManager;

    public RegIdCheckListener(MainActivity2 activity, TokenManager tokenManager, TopicManager topicManager, String savedToken) {
        this.activity = activity;
        this.savedToken = savedToken;
        this.tokenManager = tokenManager;
        this.topicManager = topicManager;
    }

    @Override
    public final void onComplete(@NonNull Task<String> task) {
        // A failed lookup returns without any action, so the saved token and topic subscriptions
        // stay as they were.
        if (!task.isSuccessful()) return;

        String currentToken = task.getResult();
        Log.d("REGID_FOLLOWUP", "Current token: " + currentToken);

        if (!currentToken.equals(savedToken)) {
            handleTokenChanged(currentToken);
        } else {
            handleTokenUnchanged();
        }
    }

    private void handleTokenChanged(String currentToken) {
        tokenManager.saveToken(currentToken);
        Log.d("REGID_FOLLOWUP", "Current and saved tokens not the same");
        // When the saved value is "N/A", no renewal runs and only the new token is stored.
        if (!savedToken.equals("N/A")) {
            RegIdRenewalWorker regIdRenewalWorker = new RegIdRenewalWorker(
                    activity.context, topicManager, savedToken, MainActivity2.userEmail);
            regIdRenewalWorker.renew(currentToken);
        }
    }

    private void handleTokenUnchanged() {
        Log.d("REGID_FOLLOWUP", "Current and saved tokens are the same");
        MainActivity2$13 listener = new MainActivity2$13(activity);
        // A fresh counter for each check, shared by every subscription callback started in this
        // round.
        AtomicInteger completedRequests = new AtomicInteger(0);
        // The total is 2 for "Male" or "Female" and 1 for anything else; for example, gender
        // "Other" subscribes only to "all" and the total is 1.
        int totalRequests = 1 + (MainActivity2.gender.equals("Male") || MainActivity2.gender.equals("Female") ? 1 : 0);
        FirebaseTopicRequester.subscribeToTopic(activity.context, MainActivity2.userEmail, MainActivity2.regId, "all",
                new MainActivity2$14(completedRequests, totalRequests, listener));

        if (MainActivity2.gender.equals("Male")) {
            FirebaseTopicRequester.subscribeToTopic(activity.context, MainActivity2.userEmail, MainActivity2.regId, "males",
                    new MainActivity2$15(completedRequests, totalRequests, listener));
        } else if (MainActivity2.gender.equals("Female")) {
            FirebaseTopicRequester.subscribeToTopic(activity.context, MainActivity2.userEmail, MainActivity2.regId, "females",
                    new MainActivity2$16(completedRequests, totalRequests, listener));
        }
    }
}

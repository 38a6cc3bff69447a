/*
 * Wraps Firebase topic subscription behind a callback. subscribeToTopic starts the subscription,
 * records the topic in TopicManager only when it succeeds, and then reports either the topic or
 * the error. requestTopics and subscribe are other names for the same call.
 */
package com.jalvalin.randomneighborchatNew.topicmanagement;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Subscribes this device's push token to a topic ("all", "males", "females", "room<id>") and keeps the
 * topic in the TopicManager.
 */
public final class FirebaseTopicRequester {

    public interface TopicRequestCallback {
        void onSuccess(String topics);

        void onFailure(String error);
    }

    private FirebaseTopicRequester() {
    }

    public static void subscribeToTopic(Context context, String email, String regId, String topic, TopicRequestCallback callback) {
        // email and regId are only logged here; the subscription applies to this device's current
        // messaging token.
        Log.d("REGID_FOLLOWUP", "subscribe " + email + " to " + topic);
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // Only successful topics are stored, so a failed one is not carried over when the
                // token is renewed.
                new TopicManager(context).addTopic(topic);
                callback.onSuccess(topic);
            } else {
                // When the task has no exception, the topic name itself is passed as the error
                // text.
                callback.onFailure(task.getException() == null ? topic : task.getException().getMessage());
            }
        });
    }

    public static void requestTopics(Context context, String email, String regId, String topic, TopicRequestCallback callback) {
        subscribeToTopic(context, email, regId, topic, callback);
    }

    public static void subscribe(Context context, String email, String regId, String topic, TopicRequestCallback callback) {
        subscribeToTopic(context, email, regId, topic, callback);
    }
}

package com.jalvalin.randomneighborchatNew.topicmanagement;

// Called once all the topic subscriptions of a login have answered
public interface SubscriptionCallback {
    void onSuccess();
}

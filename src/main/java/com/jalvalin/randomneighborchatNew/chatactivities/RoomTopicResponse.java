package com.jalvalin.randomneighborchatNew.chatactivities;

import com.jalvalin.randomneighborchatNew.topicmanagement.FirebaseTopicRequester;

/**
 * No-op callback, so the topic request's success or failure is ignored.
 */
class RoomTopicResponse implements FirebaseTopicRequester.TopicRequestCallback {
    @Override
    public final void onFailure(String message) {
    }

    @Override
    public final void onSuccess(String message) {
    }

    public RoomTopicResponse() {
    }
}

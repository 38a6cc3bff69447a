/*
 * Topic request callback whose success and failure handlers both do nothing, so the request's
 * outcome is ignored.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import com.jalvalin.randomneighborchatNew.topicmanagement.FirebaseTopicRequester;

class RoomActivityUser$5 implements FirebaseTopicRequester.TopicRequestCallback {
    public RoomActivityUser$5() {
    }

    public final void onSuccess(String str) {
    }

    public final void onFailure(String str) {
    }
}

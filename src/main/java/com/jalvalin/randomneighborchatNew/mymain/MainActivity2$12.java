/*
 * Logs the result of the 'females' topic request made on first run under the REGID_FOLLOWUP tag.
 * The topic text or error goes only to the log, and no state changes.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.util.Log;

import com.jalvalin.randomneighborchatNew.topicmanagement.FirebaseTopicRequester;

class MainActivity2$12 implements FirebaseTopicRequester.TopicRequestCallback {
    @Override
    public void onSuccess(String topics) {
        Log.d("REGID_FOLLOWUP", "Successfully fetched 'females' topics: " + topics);
    }

    @Override
    public void onFailure(String error) {
        Log.e("REGID_FOLLOWUP", "Failed to fetch 'females' topics: " + error);
    }
}

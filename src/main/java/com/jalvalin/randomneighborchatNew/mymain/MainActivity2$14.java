/*
 * Callback for the 'all' request in a batch of parallel topic requests that share one counter.
 * Each reply, success or failure, increments the counter. The reply that brings it to total fires
 * the shared callback's onSuccess.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.util.Log;

import com.jalvalin.randomneighborchatNew.topicmanagement.FirebaseTopicRequester;
import com.jalvalin.randomneighborchatNew.topicmanagement.SubscriptionCallback;

import java.util.concurrent.atomic.AtomicInteger;

class MainActivity2$14 implements FirebaseTopicRequester.TopicRequestCallback {
    public final AtomicInteger counter;
    public final int total;
    public final SubscriptionCallback callback;
    public MainActivity2$14( AtomicInteger counter,int total, SubscriptionCallback callback){
        this.counter=counter;
        this.total=total;
        this.callback=callback;
    }
    @Override
    public void onSuccess(String topics) {
        Log.d("REGID_FOLLOWUP", "Successfully fetched 'all' topics: " + topics);
        // incrementAndGet returns a distinct value to each caller, so only one reply in the batch
        // can equal total. For example, with total 3, whichever reply arrives third fires the
        // callback.
        if (counter.incrementAndGet() == total) {
            // All asynchronous tasks have completed
            callback.onSuccess();
        }
    }

    /**
     * A failure still counts toward total, so the batch finishes even when some requests fail.
     */
    @Override
    public void onFailure(String error) {
        //in case of error do not return it back, let others continue.
        if (counter.incrementAndGet() == total) {
            callback.onSuccess();
        }
    }
}

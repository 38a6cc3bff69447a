/*
 * Callback for the 'females' request in a batch of parallel topic requests that share one counter.
 * Every reply, success or failure, increments the counter. Only the reply that brings it to total
 * calls the shared callback's onSuccess, and failures are not logged here.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.util.Log;

import com.jalvalin.randomneighborchatNew.topicmanagement.FirebaseTopicRequester;
import com.jalvalin.randomneighborchatNew.topicmanagement.SubscriptionCallback;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the same batch contract as the 'all' and 'males' callbacks. The counter, total and
 * callback passed in must be the same objects across the batch.
 */
class MainActivity2$16 implements FirebaseTopicRequester.TopicRequestCallback {
    public final AtomicInteger counter;
    public final int total;
    public final SubscriptionCallback callback;
    public MainActivity2$16( AtomicInteger counter,int total, SubscriptionCallback callback){
        this.counter=counter;
        this.total=total;
        this.callback=callback;
    }
    @Override
    public void onSuccess(String topics) {
        Log.d("REGID_FOLLOWUP", "Successfully fetched 'females' topics: " + topics);
        // With total 2, the first reply makes the counter 1 and does nothing; the second makes it
        // 2 and fires the callback.
        if (counter.incrementAndGet() == total) {
            // All asynchronous tasks have completed
            callback.onSuccess();
        }
    }

    @Override
    public void onFailure(String error) {
        if (counter.incrementAndGet() == total) {
            // All asynchronous tasks have completed
            callback.onSuccess();
        }
    }
}

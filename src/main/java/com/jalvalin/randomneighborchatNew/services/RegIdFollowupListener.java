/*
 * Logs the outcome of Volley requests and Firebase token tasks. When a task completes
 * successfully, it asks Firebase Messaging for a fresh registration token. onComplete does the
 * chaining: it attaches a new instance with mode 3 as the success listener of getToken, so the
 * token arrives in that new object's onSuccess.
 */
package com.jalvalin.randomneighborchatNew.services;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;


/**
 * One callback object for the Volley requests and the token tasks; the methods ignore the mode.
 */
public final class RegIdFollowupListener implements Response.Listener, Response.ErrorListener, OnCompleteListener, OnSuccessListener {
    public final int mode;

    public RegIdFollowupListener(int mode) {
        this.mode = mode;
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        String response = (String) obj;
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError volleyError) {
        // getMessage may return null, which string concatenation prints as "null".
        Log.e("REGID_FOLLOWUP", "Error fetching topics: " + volleyError.getMessage());
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        // A failed task is only logged, and no new token is requested.
        if (task.isSuccessful()) {
            Log.d("REGID_FOLLOWUP", "Successfully deleted old token.");
            // The new listener is registered for success only, so a failed getToken reaches no
            // method here.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new RegIdFollowupListener(3));
            return;
        }
        Log.e("REGID_FOLLOWUP", "Failed to delete old token.");
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        String token = (String) obj;
    }

}

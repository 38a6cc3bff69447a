/*
 * Holds one Volley request queue for the whole process, created on the first getInstance call.
 */
package com.jalvalin.randomneighborchatNew.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

// The one Volley request queue of the app
public class VolleySingleton {

    private static VolleySingleton instance;

    public final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        // The application context is used so the queue, which lives as long as the process, does
        // not keep an activity alive.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two first calls cannot build two queues; the context passed to any later
     * call is ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }
}

/*
 * Handles taps on the chat screen's attach popup menu. The mode fixed at construction picks one of
 * two request sets for image and video items. For image or video, it shows the activity's progress
 * bar, builds a request bound to the activity with a pair of callbacks, and adds that request to
 * the shared VolleySingleton queue. The audio item sends no request and calls fetchUserStatus
 * instead. Returning true marks the item as handled, and an unknown id returns false.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

public final class AttachMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Zero selects the first branch and any other value selects the default branch;
     * ChatEventObserver builds this listener with mode 0.
     */
    public final int mode;
    public final ChatActivityPrivate activity;

    public AttachMenuItemListener(ChatActivityPrivate activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        ChatActivityPrivate ca = activity;
        RequestQueue mRequestQueue;
        Request<String> sr;
        switch (mode) {
            case 0:
                int id = item.getItemId();
                if (id == R.id.attachImageMenuItem) {
                    // The progress bar is shown before the request is queued, so it is already
                    // visible while the network call runs.
                    ca.binding.progressBar.show();
                    mRequestQueue = VolleySingleton.getInstance(ca.getApplicationContext()).requestQueue;
                    // Mode 0 image and video requests get no retry policy or cache setting here,
                    // so they keep whatever their request classes set, or Volley's defaults.
                    sr = new ChatActivityPrivate$25(ca,
                            new ChatResponseHandler(ca, 15),
                            new ChatResponseHandler(ca, 16));
                    mRequestQueue.add(sr);
                    return true;
                }
                if (id == R.id.attachVideoMenuItem) {
                    ca.binding.progressBar.show();
                    mRequestQueue = VolleySingleton.getInstance(ca.getApplicationContext()).requestQueue;
                    sr = new ChatActivityPrivate$27(ca,
                            new ChatActivityCallback(ca, 12),
                            new ChatActivityCallback(ca, 13));
                    mRequestQueue.add(sr);
                    return true;
                }
                // Audio is handled the same way in both modes and makes no network request from
                // this listener.
                if (id == R.id.attachAudioMenuItem) {
                    ca.fetchUserStatus();
                    return true;
                }
                return false;
            default:
                id = item.getItemId();
                if (id == R.id.attachImageMenuItem) {
                    ca.binding.progressBar.show();
                    mRequestQueue = VolleySingleton.getInstance(ca.getApplicationContext()).requestQueue;
                    sr = new ChatActivityPrivate$23(ca,
                            new ChatActivityCallback(ca, 16),
                            new ChatActivityCallback(ca, 17));
                    // Timeout is GCMIntentService.retryTimeoutMs with one retry and a backoff
                    // multiplier of 1, so the retry waits the same timeout; caching is off, so
                    // each tap reaches the server.
                    sr.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, 1, 1));
                    sr.setShouldCache(false);
                    mRequestQueue.add(sr);
                    return true;
                }
                if (id == R.id.attachVideoMenuItem) {
                    ca.binding.progressBar.show();
                    mRequestQueue = VolleySingleton.getInstance(ca.getApplicationContext()).requestQueue;
                    sr = new ChatActivityPrivate$24(ca,
                            new ChatActivityCallback(ca, 18),
                            new ChatActivityCallback(ca, 19));
                    sr.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, 1, 1));
                    sr.setShouldCache(false);
                    mRequestQueue.add(sr);
                    return true;
                }
                if (id == R.id.attachAudioMenuItem) {
                    ca.fetchUserStatus();
                    return true;
                }
                return false;
        }
    }
}

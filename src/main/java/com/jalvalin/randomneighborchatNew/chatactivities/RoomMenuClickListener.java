/*
 * Turns a room menu click into one server request chosen by a kind code fixed at construction.
 * Each branch reads the user's details from the OnLineSubs object, builds a RoomActivity$NN
 * StringRequest with a MessageResponseListener and a RoomActivityCallbacks of matching kinds, and
 * adds it to the shared Volley queue. Replies arrive later through those two handlers, not through
 * this method. Every branch returns false, so the click is never reported as consumed.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

// menu items click listeners
public final class RoomMenuClickListener implements MenuItem.OnMenuItemClickListener {

    /**
     * Chooses the branch in onMenuItemClick; one instance serves one menu action.
     */
    public final int kind;
    public final RoomActivity activity;
    /**
     * Supplies the email, nickname, registration id and device id that the requests carry.
     */
    public final OnLineSubs subs;
    public RoomMenuClickListener(RoomActivity activity, OnLineSubs subs, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.subs = subs;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        final RoomActivity activity = this.activity;
        final OnLineSubs subs = this.subs;
        // Kind to request mapping: 0 sends $38 (listener 8, callbacks 25), 1 sends $32 (6, 23), 2
        // sends $33 (16, 29), 3 sends $34 (10, 27), 4 sends $35 (15, 28), 5 sends $36 (9, 26), and
        // any other kind sends $40 (7, 24).
        switch (kind) {
            case 0: {
                boolean isInForeground = RoomActivity.isInForeground;
                try {
                    // Kind 0 sends only the email; the nickname goes to the response listener, not
                    // into the request.
                    final String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    final RequestQueue mQueue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new RoomActivity$38(activity, new MessageResponseListener(activity, nickName, 8), new RoomActivityCallbacks(activity, 25), email);

                    // Queued for asynchronous sending, so this method returns before any reply
                    // exists.
                    mQueue.add(stringRequest);
                } catch (Exception e) {
                    // Only kind 0 tells the user when building the request fails; the other
                    // branches drop such exceptions silently, and no request is sent.
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                // Returning false leaves the item unconsumed, so Android's normal menu dispatch
                // still runs after this listener.
                return false;
            }

            case 1: {
                boolean isInForeground = RoomActivity.isInForeground;
                try {
                    final String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    // Kind 1 adds the registration id to the email.
                    final String regId = subs.getRegID();
                    final RequestQueue mQueue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new RoomActivity$32(activity, new MessageResponseListener(activity, nickName, 6), new RoomActivityCallbacks(activity, 23), email, regId);

                    mQueue.add(stringRequest);
                } catch (Exception e) {}
                return false;
            }

            case 2: {
                boolean isInForeground = RoomActivity.isInForeground;
                try {
                    final String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    final String regId = subs.getRegID();
                    // Kind 2 sends email, registration id and device id.
                    final String devId = subs.getDeviceID();
                    final RequestQueue mQueue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new RoomActivity$33(activity, new MessageResponseListener(activity, nickName, 16), new RoomActivityCallbacks(activity, 29), email, regId, devId);

                    mQueue.add(stringRequest);
                } catch (Exception e) {}
                return false;
            }

            case 3: {
                boolean isInForeground = RoomActivity.isInForeground;
                try {
                    // If the menu info is not an AdapterContextMenuInfo, the cast throws, the
                    // empty catch below absorbs it and nothing is queued; a null menu info casts
                    // without error.
                    AdapterView.AdapterContextMenuInfo listMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                    final String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    final RequestQueue mQueue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new RoomActivity$34(activity, new MessageResponseListener(activity, nickName, 10), new RoomActivityCallbacks(activity, 27), email);

                    mQueue.add(stringRequest);
                } catch (Exception e) {}
                return false;
            }

            case 4: {
                boolean isInForeground = RoomActivity.isInForeground;
                try {
                    AdapterView.AdapterContextMenuInfo listMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                    // Kind 4 sends email and registration id, like kind 1 but with a different
                    // request and handler kinds.
                    final String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    final String regId = subs.getRegID();
                    final RequestQueue mQueue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new RoomActivity$35(activity, new MessageResponseListener(activity, nickName, 15), new RoomActivityCallbacks(activity, 28), email, regId);

                    mQueue.add(stringRequest);
                } catch (Exception e) {}
                return false;
            }

            case 5: {
                boolean isInForeground = RoomActivity.isInForeground;
                try {
                    AdapterView.AdapterContextMenuInfo listMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                    final String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    final String regId = subs.getRegID();
                    // Kind 5 sends the same three values as kind 2.
                    final String dId = subs.getDeviceID();
                    final RequestQueue mQueue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new RoomActivity$36(activity, new MessageResponseListener(activity, nickName, 9), new RoomActivityCallbacks(activity, 26), email, regId, dId);

                    mQueue.add(stringRequest);
                } catch (Exception e) {}
                return false;
            }

            // Any kind other than 0 to 5 ends up here and sends email, registration id and device
            // id.
            default: {
                boolean isInForeground = RoomActivity.isInForeground;
                try {
                    final String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    final String regId = subs.getRegID();
                    final String devId2 = subs.getDeviceID();
                    final RequestQueue mQueue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;

                    // Request a string response from the provided URL.
                    StringRequest stringRequest = new RoomActivity$40(activity, new MessageResponseListener(activity, nickName, 7), new RoomActivityCallbacks(activity, 24), email, regId, devId2);
                    mQueue.add(stringRequest);
                } catch (Exception e) {}
                return false;
            }
        }
    }

}

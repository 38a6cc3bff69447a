/*
 * Turns a click on a room member menu item into one server request about the member held in subs,
 * chosen by the action code fixed when this listener was built. Each branch reads the member's
 * email and nick name, plus registration and device IDs where its request needs them, from subs at
 * click time. It then builds that action's request with a RoomMessageSendListener whose type code
 * selects the matching reply handling, and adds it to the shared Volley queue. Every branch except
 * action 0 shows the activity's loading view first; the matching listener type hides it when it
 * handles a reply.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

public final class RoomMenuItemClickListener implements MenuItem.OnMenuItemClickListener {

    /**
     * Selects the branch in onMenuItemClick: values 0 to 5 each have their own request, and any
     * other value takes the default branch.
     */
    private final int action;
    private final RoomActivityUser activity;
    private final OnLineSubs subs;


    /**
     * subs is only read when the item is clicked, so the request carries whatever the member
     * object holds at that moment.
     */
    public RoomMenuItemClickListener(RoomActivityUser activity, OnLineSubs subs, int action) {
        this.action = action;
        this.activity = activity;
        this.subs = subs;
    }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (action) {
            case 0:
                try {
                    String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    String regID = subs.getRegID();
                    // Action 0 does not show the loading view, and RoomMessageSendListener type 8
                    // does not hide it either. The nick name goes into the listener's messageId
                    // slot, so its notices and toasts name this member.
                    VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue
                            .add(new RoomActivityUser$33(activity, new RoomMessageSendListener(activity, nickName, 8),
                                    new RoomActivityUserCallbacks(activity, 27), email, regID));
                } catch (Exception e) {
                    // the request is simply not sent
                }
                // Returning false leaves the click unconsumed, so Android may still run its normal
                // handling for the item; every branch returns false.
                return false;

            case 1:
                try {
                    String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    String regID = subs.getRegID();
                    String deviceID = subs.getDeviceID();
                    // Shown before queuing; RoomMessageSendListener type 9 hides it when it reads
                    // the blockStatus reply.
                    activity.binding.loadingView.show();
                    VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue
                            .add(new RoomActivityUser$34(activity, new RoomMessageSendListener(activity, nickName, 9),
                                    new RoomActivityUserCallbacks(activity, 28), email, regID, deviceID));
                } catch (Exception e) {
                    // the request is simply not sent
                }
                return false;

            case 2:
                try {
                    AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
                    String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    RequestQueue queue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;
                    activity.binding.loadingView.show();
                    // Type 10 reads the assignSuperVisor result and posts the assigned notice;
                    // action 5 uses type 7 on the same key with the unassigned notice.
                    queue.add(new RoomActivityUser$35(activity, new RoomMessageSendListener(activity, nickName, 10),
                            new RoomActivityUserCallbacks(activity, 29), email));
                } catch (Exception e) {
                    // the request is simply not sent
                }
                return false;

            case 3:
                try {
                    AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
                    String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    String regID = subs.getRegID();
                    activity.binding.loadingView.show();
                    // Type 14 reads the kickmember result like type 8 in action 0, but also hides
                    // the loading view; RoomUserResponseListener type 3 hides it on error.
                    VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue
                            .add(new RoomActivityUser$36(activity, new RoomMessageSendListener(activity, nickName, 14),
                                    new RoomUserResponseListener(activity, 3), email, regID));
                } catch (Exception e) {
                    // the request is simply not sent
                }
                return false;

            case 4:
                try {
                    AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
                    String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    String regID = subs.getRegID();
                    String deviceID = subs.getDeviceID();
                    activity.binding.loadingView.show();
                    // Type 12 handles the blockStatus reply exactly as type 9 does;
                    // RoomUserResponseListener type 2 hides the loading view on error.
                    VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue
                            .add(new RoomActivityUser$37(activity, new RoomMessageSendListener(activity, nickName, 12),
                                    new RoomUserResponseListener(activity, 2), email, regID, deviceID));
                } catch (Exception e) {
                    // the request is simply not sent
                }
                return false;

            case 5:
                try {
                    String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    activity.binding.loadingView.show();
                    VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue
                            .add(new RoomActivityUser$29(activity, new RoomMessageSendListener(activity, nickName, 7),
                                    new RoomActivityUserCallbacks(activity, 26), email));
                } catch (Exception e) {
                    // Only this branch tells the user when building or queuing the request throws,
                    // with a retry toast.
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                return false;

            // Reached for any action outside 0 to 5; type 11 posts an unblock notice that names
            // the current user first and then this member.
            default:
                try {
                    String email = subs.getEmail();
                    String nickName = subs.getNickName();
                    String regID = subs.getRegID();
                    String deviceID = subs.getDeviceID();
                    activity.binding.loadingView.show();
                    VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue
                            .add(new RoomActivityUser$31(activity, new RoomMessageSendListener(activity, nickName, 11),
                                    new RoomUserResponseListener(activity, 0), email, regID, deviceID));
                } catch (Exception e) {
                    // the request is simply not sent
                }
                return false;
        }
    }


}

/*
 * Handles Volley replies for the room screen; one class serves as both success and error listener,
 * and a single kind code picks the behaviour in each. On success, kind 0 checks a server integrity
 * verdict and either marks the device as bad or ends the message update. Kind 2 turns a member
 * list into OnLineSubs entries and then opens the admin picker. Error kinds end the update, show a
 * connection error, or dismiss the loading view with a retry toast.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RoomVolleyCallback implements Response.Listener, Response.ErrorListener {

    /**
     * The same code is read by both callbacks, so the kinds used in onResponse and in
     * onErrorResponse are separate sets.
     */
    public final int kind;
    public final RoomActivity activity;

    public RoomVolleyCallback(RoomActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }


    @Override
    public void onResponse(Object response) {
        final RoomActivity activity = this.activity;
        int kind = this.kind;
        // The reply is expected to be a String; this cast sits outside the try blocks, so any
        // other type throws from the callback.
        String response2 = (String) response;
        switch (kind) {
            case 0:
                final String logTag2 = activity.logTag;
                try {
                    JSONObject jso8 = new JSONObject(response2);
                    JSONObject jso8Arr = jso8.getJSONObject("checkintegrity");
                    String qstatus = jso8Arr.getString("qstatus");
                    if (qstatus.equals("success")) {
                        String deviceVerdictDevice=jso8Arr.getString("deviceVerdictDevice");
                        String appVerdict =jso8Arr.getString("appVerdict");
                        String accountVerdict =jso8Arr.getString("accountVerdict");

                        Log.d(logTag2,"deviceVerdictDevice" + deviceVerdictDevice);
                        Log.d(logTag2,"appVerdict" + appVerdict);
                        Log.d(logTag2,"accountVerdict" + accountVerdict);


                        // Each verdict is enforced only when its GCMIntentService flag equals 1.
                        // Checks run device, then app, then account, and the first failure wins,
                        // so at most one BAD_DEVICE fetch is made. Example: a failed device
                        // verdict with flagR 0 is skipped and the app verdict is checked next.
                        if (!deviceVerdictDevice.equals("MEETS_DEVICE_INTEGRITY") && GCMIntentService.notificationFlagR == 1) {
                            activity.fetchRoomData("BAD_DEVICE");
                            activity.showConnectionError(activity.getString(R.string.ErrorOccursPlzChk));

                        } else if(!appVerdict.equals("PLAY_RECOGNIZED") && GCMIntentService.notificationFlagQ == 1) {
                            activity.fetchRoomData("BAD_DEVICE");
                            activity.showConnectionError(activity.getString(R.string.ErrorOccursPlzChk));

                        } else if (!accountVerdict.equals("LICENSED") && GCMIntentService.notificationFlagS == 1) {
                            activity.fetchRoomData("BAD_DEVICE");
                            activity.showConnectionError(activity.getString(R.string.ErrorOccursPlzChk));
                        } else {
                            // All enforced verdicts passed, or none were enforced.
                            activity.endMessageUpdate();
                        }
                    } else {
                        Log.e(logTag2,"Check integrity failure");
                        activity.endMessageUpdate();
                    }
                }catch (Exception e) {
                    // A missing key or malformed JSON still ends the message update, so a broken
                    // reply does not stall the screen.
                    activity.endMessageUpdate();
                    Log.e(logTag2,"Check integrity failure" + e.getMessage());
                }
                return;
            case 2:
                try {
                    JSONObject jso0 = new JSONObject(response2);
                    JSONObject jso0Arr = jso0.getJSONObject("roommembers");
                    String qstatus = jso0Arr.getString("qstatus");
                    if (qstatus.equals("success")) {
                         final JSONArray parray = jso0Arr.getJSONArray("qresults");

                        // Each array element becomes one OnLineSubs with every field copied; a
                        // missing key in any row throws and jumps to the catch below.
                        for(int i = 0; i<parray.length(); i++){
                            JSONObject jso0Arr2 = parray.getJSONObject(i);
                            OnLineSubs dox5 = new OnLineSubs();
                            String user_email = jso0Arr2.getString("name");// re-read the name's CP1252 bytes as UTF-8
                            // Repairs mojibake. Example: the text "Ã©" is re-encoded as CP1252
                            // bytes and decoded as UTF-8, giving "é".
                            String jsonString1 = new String(user_email.getBytes("CP1252"), StandardCharsets.UTF_8);
                            dox5.setNickName(jsonString1);
                            dox5.setGender(jso0Arr2.getString("gender"));
                            dox5.setAge(jso0Arr2.getInt("age"));
                            dox5.setEmail(jso0Arr2.getString("email"));
                            dox5.setRegID(jso0Arr2.getString("gcm_regid"));
                            // The member list carries no flag, so it is set to the empty string.
                            dox5.setFlag("");
                            dox5.setAvatar(jso0Arr2.getString("avatar"));
                            dox5.setRank(jso0Arr2.getString("rank"));
                            dox5.setActivitylevel(jso0Arr2.getString("activitylevel"));
                            dox5.setDeviceID(jso0Arr2.getString("device_id"));
                            // Rows are appended to adminItems without clearing it here, and rows
                            // added before a failing row stay in the list.
                            activity.adminItems.add(dox5);
                        }
                        // The picker opens only after every row has parsed.
                        activity.showAdminPicker();

                    } else {
                        activity.dismissLoading();
                        Toast.makeText(activity.self, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    activity.dismissLoading();
                    Toast.makeText(activity.self, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                return;

            default:
                // Kinds with no success branch, including 1 and 4, which act only on errors, just
                // log here.
                Log.d(activity.logTag, "Error");
    }
    }


    /**
     * Kind 1 mirrors the integrity parse failure, kind 4 shows the connection error, and every
     * other kind resets the loading state with a retry toast.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        final RoomActivity activity = this.activity;
        switch (kind) {
            case 1: {
                final boolean isInForeground = RoomActivity.isInForeground;
                // The update is ended even on a network error, the same as on a bad integrity
                // reply.
                activity.endMessageUpdate();
                final String logTag3= activity.logTag;
                String msg3 = "Check integrity failure"+error.getMessage();
                Log.e(logTag3, msg3);
                return;
            }
            case 4: {
                final boolean isInForeground = RoomActivity.isInForeground;
                activity.showConnectionError(activity.getString(R.string.ErrorOccursPlzChk));
                return;
            }
            default: {
                final boolean isInForeground = RoomActivity.isInForeground;
                // The loading view is dismissed before the toast so the user can retry.
                activity.dismissLoading();
                Toast.makeText(activity.self, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}

/*
 * Handles replies and errors for room requests that fetch the admin member list, report remaining
 * image credit or check device integrity, with the type code given at construction picking the
 * branch. Type 1 turns the roommembers result into OnLineSubs objects, appends them to
 * activity.adminList and then calls showAdminsList. Type 4 writes the raw reply into the
 * images-to-send label. Type 6 compares three server verdicts against switches in
 * GCMIntentService. Errors are keyed separately: 0, 2 and 3 hide the loading view, 5 hides
 * progress, 7 ends sync, and all other types show a connection error.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RoomUserResponseListener implements Response.ErrorListener, Response.Listener {
    private final RoomActivityUser activity;
    /**
     * One code selects both callbacks, but the values split by side: 1, 4 and 6 have reply
     * handling, while 0, 2, 3, 5 and 7 have error handling.
     */
    private final int type;


    public RoomUserResponseListener(RoomActivityUser activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        switch (type) {
            case 0:
                activity.binding.loadingView.hide();

                Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
               break;
            case 2:
                activity.binding.loadingView.hide();

                Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                activity.binding.loadingView.hide();

                Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                activity.hideProgress();

                Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                break;
            case 7:
                // Sync still ends after a failed integrity request, and the failure is only
                // logged.
                activity.endSync();

                String error = "Check integrity failure" + volleyError.getMessage();
                Log.e(activity.logTag, error);
                break;
            default:
                activity.showConnectionError(activity.getString(R.string.ErrorOccursPlzChk));
                break;
        }
    }


    @Override
    public void onResponse(Object response) {
        switch (type) {
            case 1:
                try {

                    // The expected shape is
                    // {"roommembers":{"qstatus":"success","qresults":[...]}}. Every entry must
                    // carry each key read below, since a missing key throws and control passes to
                    // the catch.
                    JSONObject jOBJECT = new JSONObject((String) response).getJSONObject("roommembers");
                    String status = jOBJECT.getString("qstatus");
                    if (status.equals("success")) {

                        JSONArray callresults = jOBJECT.getJSONArray("qresults");


                        for (int i = 0; i < callresults.length(); i++) {
                            JSONObject qresults = callresults.getJSONObject(i);
                            OnLineSubs subs = new OnLineSubs();
                            // Encodes the name as CP1252 and decodes those bytes as UTF-8, which
                            // restores UTF-8 text that had been read as CP1252: "Ã©" becomes bytes
                            // C3 A9 and then "é".
                            String name = new String(qresults.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8);
                            subs.setNickName(name);

                            subs.setGender(qresults.getString("gender"));
                            subs.setAge(qresults.getInt("age"));
                            subs.setEmail(qresults.getString("email"));
                            subs.setRegID(qresults.getString("gcm_regid"));
                            subs.setFlag("");
                            subs.setAvatar(qresults.getString("avatar"));
                            subs.setRank(qresults.getString("rank"));
                            subs.setActivitylevel(qresults.getString("activitylevel"));
                            subs.setDeviceID(qresults.getString("device_id"));


                            // Members are appended to whatever adminList already holds; if a later
                            // entry fails to parse, the ones added before it stay.
                            activity.adminList.add(subs);
                        }


                        activity.showAdminsList();


                    } else {
                        activity.hideProgress();

                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    activity.hideProgress();

                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();

                }
                break;
            case 4:
                activity.binding.imagesToSendText.setVisibility(View.VISIBLE);
                // The reply is concatenated as-is after the label and a colon, so a reply of "3"
                // shows the label followed by ":3".
                activity.binding.imagesToSendText.setText(activity.getResources().getString(R.string.textView_ImagesToSend) + ":" + response);
                break;
            case 6:


                try {


                    JSONObject jOBJECT = new JSONObject((String) response).getJSONObject("checkintegrity");
                    String status = jOBJECT.getString("qstatus");
                    if (status.equals("success")) {

                        String status2 = jOBJECT.getString("deviceVerdictDevice");
                        String status3 = jOBJECT.getString("appVerdict");
                        String status1 = jOBJECT.getString("accountVerdict");

                        // The checks run in the order device, app, account, and only the first
                        // failing verdict whose flag equals 1 triggers
                        // fetchRoomDetails("BAD_DEVICE") and the connection error, without ending
                        // sync. Example: the device passes, the app verdict is not PLAY_RECOGNIZED
                        // and notificationFlagQ is 0, so the account check decides.
                        if (!status2.equals("MEETS_DEVICE_INTEGRITY") && GCMIntentService.notificationFlagR == 1) {
                            activity.fetchRoomDetails("BAD_DEVICE");
                            activity.showConnectionError(activity.getString(R.string.ErrorOccursPlzChk));
                        } else if (!status3.equals("PLAY_RECOGNIZED") && GCMIntentService.notificationFlagQ == 1) {
                            activity.fetchRoomDetails("BAD_DEVICE");
                            activity.showConnectionError(activity.getString(R.string.ErrorOccursPlzChk));
                        } else if (!status1.equals("LICENSED") && GCMIntentService.notificationFlagS == 1) {
                            activity.fetchRoomDetails("BAD_DEVICE");
                            activity.showConnectionError(activity.getString(R.string.ErrorOccursPlzChk));
                        } else {
                            activity.endSync();
                        }


                    } else {
                        // A non-success status, like an unreadable reply below, takes the same
                        // endSync path as a passing check.
                        Log.e(activity.logTag, "Check integrity failure");
                        activity.endSync();
                    }
                } catch (Exception ex) {
                    activity.endSync();

                    Log.e(activity.logTag, "Check integrity failure" + ex.getMessage());

                }
                break;
            default:
                // Types with no reply handling only write a debug log line.
                Log.d(activity.logTag, "Error");
        }
    }


}

/*
 * Routes the asynchronous results of MainActivity's startup and registration flow back into that
 * activity. One class acts as the Volley success and error listener, the Play services Task
 * listener, the activity-result callback and the avatar picker listener, and the number given at
 * construction picks which branch of each callback runs. Instances are made in pairs for one
 * request, such as 8 and 9 for the ID request sent after an FCM token arrives, and 11 and 12 for
 * the integrity check. Handlers write results into the activity, its preferences and DataProvider
 * tables, then call the next step or show a retryTo error dialog.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvalin.randomneighborchatNew.ActionDialogClickListener;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.adapters.AvatarSpinnerAdapter;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A variant with no case of its own in onComplete, onErrorResponse or onResponse falls to that
 * callback's default branch, so an unlisted number still runs code rather than doing nothing;
 * onActivityResult and onAvatarClick run the same way for every variant.
 */
public final class ResponseHandler implements ActivityResultCallback, Response.Listener, Response.ErrorListener, OnCompleteListener, AvatarSpinnerAdapter.avatarItemListener {
    /**
     * Selects the branch taken in onComplete, onErrorResponse and onResponse; it is fixed at
     * construction, so one instance serves exactly one role in the flow.
     */
    public final int variant;
    /**
     * Every branch reads and writes state on this activity (editor, email, regId, loadingDialog,
     * flags) and calls its methods to continue the flow or show an error dialog.
     */
    public final MainActivity activity;

    public ResponseHandler(MainActivity mainActivity, int i) {
        this.variant = i;
        this.activity = mainActivity;
    }

    /**
     * Handles a success body routed through variant 13. The body is cast to String and, if it
     * contains any non-whitespace, taken as the user's ID and copied into preferences, the
     * socket's current user and the activity before checkAppAndProceed continues. A blank body
     * such as "   " trims to empty and shows the getMyID retry dialog; a null body makes trim()
     * throw, which the catch turns into the same dialog.
     */
    private final void handleRegistrationId(Object obj) {
        MainActivity mainActivity = this.activity;
        String string;
        String str = (String) obj;
        final String TAG = mainActivity.TAG;

        try {
            // 1. Log the raw string received from Volley for debugging
            Log.d(TAG, "ID received from Volley: " + str);

            // 2. Check for a valid, non-empty response
            if (!TextUtils.isEmpty(str.trim())) {
                // Valid ID received
                mainActivity.editor.putString("email", str);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the value is readable by the calls that follow without waiting.
                mainActivity.editor.apply();

                // The ID is set on the socket's current user and on the activity before
                // checkAppAndProceed runs, so whichever copy later steps read is already current.
                SocketInstance.currentUser.setEmail(str);
                mainActivity.email = str;
                mainActivity.checkAppAndProceed();

            } else {
                // The server sent back an empty response.
                Log.e(TAG, "Empty ID received. Unable to register.");
                string = mainActivity.getString(R.string.unableToRegisterYou);
                mainActivity.showErrorDialog(MainActivity.retryTo.getMyID.ordinal(), string);
            }
        } catch (Exception e) {
            // A failure is both recorded to Crashlytics and logged with its stack trace, then ends
            // in the same getMyID retry dialog as an empty reply, so the user always has a way to
            // repeat the request.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "Exception processing ID: " + e.getMessage(), e);

            string = mainActivity.getString(R.string.unableToRegisterYou);
            mainActivity.showErrorDialog(MainActivity.retryTo.getMyID.ordinal(), string);
        }
    }

    /**
     * Takes the same steps as handleRegistrationId, line for line, for success bodies routed
     * through variant 16: a non-blank body becomes the stored ID and startup continues, while a
     * blank body or an exception shows the getMyID retry dialog. A change to how the ID is stored
     * needs to be made in both methods and in onResponse case 8.
     */
    private final void handleRegistrationIdRetry(Object obj) {
        MainActivity mainActivity = this.activity;
        String string;
        String str = (String) obj;
        final String TAG = mainActivity.TAG;

        try {
            // 1. Log the raw string received from Volley for debugging
            Log.d(TAG, "ID received from Volley: " + str);

            // 2. Check for a valid, non-empty response
            if (!TextUtils.isEmpty(str.trim())) {
                // Valid ID received
                mainActivity.editor.putString("email", str);
                mainActivity.editor.apply();

                SocketInstance.currentUser.setEmail(str);
                mainActivity.email = str;
                mainActivity.checkAppAndProceed();

            } else {
                // The server sent back an empty response.
                Log.e(TAG, "Empty ID received. Unable to register.");
                string = mainActivity.getString(R.string.unableToRegisterYou);
                mainActivity.showErrorDialog(MainActivity.retryTo.getMyID.ordinal(), string);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "Exception processing ID: " + e.getMessage(), e);

            string = mainActivity.getString(R.string.unableToRegisterYou);
            mainActivity.showErrorDialog(MainActivity.retryTo.getMyID.ordinal(), string);
        }
    }

    /**
     * Called with the picked position in the avatar list. The position is kept as a string in
     * avatar, the list is hidden and the same string is parsed back to index
     * CommonUtilities.avatars, so picking position 3 stores "3" and shows avatars[3].
     */
    @Override // com.jalvalin.randomneighborchatNew.adapters.AvatarSpinnerAdapter.avatarItemListener
    public void onAvatarClick(int i) {
        MainActivity mainActivity = this.activity;
        int NULL = mainActivity.NONE;
        mainActivity.avatar = String.valueOf(i);
        this.activity.binding.avatarList.setVisibility(View.GONE);
        this.activity.binding.avatarImage.setImageResource(CommonUtilities.avatars[Integer.parseInt(this.activity.avatar)]);
    }

    /**
     * Receives the result of the request that returns an account name in the "authAccount" extra.
     * On success that name becomes the user's email and registration starts; otherwise the static
     * counters in GCMIntentService decide between proceeding anyway, asking again, or doing
     * nothing.
     */
    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        MainActivity mainActivity = this.activity;
        int NULL = mainActivity.NONE;
        mainActivity.getClass();
        // -1 is Activity.RESULT_OK; any other code, including a cancel (0), takes the else branch.
        if (activityResult.getResultCode() == -1) {
            // This is a success response - reset credential error notification flag
            SharedPreferences sharedPref = mainActivity.getPreferences(Context.MODE_PRIVATE);
            // Clears the "emailGottentForAndroidO" flag in this activity's private preferences, so
            // a stored true from an earlier run does not carry over once an account has been
            // chosen.
            sharedPref.edit().putBoolean("emailGottentForAndroidO", false).apply();

            // Save both the email and the account name
            mainActivity.origEmail = mainActivity.email = activityResult.getData().getStringExtra("authAccount");
            mainActivity.registerDevice();

        } else {
            DefaultRetryPolicy retryPolicy = CommonUtilities.retryPolicy;

            // Check if the counters are set to indicate an error condition should be displayed
            if (GCMIntentService.offsetL == 1) {
                mainActivity.registerDevice();

            } else {
                // counterV chooses the outcome: 0 or 1 shows the pickAccount retry dialog, 3
                // proceeds to registerDevice, and any other value, such as 2, takes no action
                // here, leaving the user on the current screen.
                int counter = GCMIntentService.counterV;
                if (counter == 1) {
                    String string = mainActivity.getString(R.string.youmustSelectAccount);
                    mainActivity.showErrorDialog(MainActivity.retryTo.pickAccount.ordinal(), string);

                } else if (counter == 0) {
                    String string2 = mainActivity.getString(R.string.youmustSelectAccount);
                    mainActivity.showErrorDialog(MainActivity.retryTo.pickAccount.ordinal(), string2);

                } else if (counter == 3) {
                    mainActivity.registerDevice();
                }
            }
        }
    }

    /**
     * Handles two kinds of Task, told apart only by variant: 10 treats the result as an
     * IntegrityTokenResponse, and every other variant treats it as the FCM token String. The
     * caller must pair the variant with the matching task, since the result is cast without a type
     * check.
     */
    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        switch (variant) {
            case 10:
                MainActivity mainActivity = this.activity;
                int NULL = mainActivity.NONE;
                mainActivity.getClass();
                if (task.isSuccessful()) {
                    // The token is sent in MainActivity.IntegrityCheckRequest with handlers 11
                    // (onResponse, which judges the verdicts) and 12 (onErrorResponse, which
                    // offers the appIntegrityCheck retry), queued on the VolleySingleton queue.
                    String tokenString = ((IntegrityTokenResponse) task.getResult()).token();
                    Log.d(mainActivity.TAG, "Integrity token obtained");
                    VolleySingleton.getInstance(mainActivity.getApplicationContext()).requestQueue.add(new MainActivity.IntegrityCheckRequest(mainActivity, new ResponseHandler(mainActivity, 11), new ResponseHandler(mainActivity, 12), tokenString));
                } else {
                    // getException() supplies the failure message. The dialog then offers retry,
                    // cancel or a Play services update, each button driven by a listener whose
                    // number selects its action.
                    Log.e(mainActivity.TAG, "Integrity token request failed: " + task.getException().getMessage());
                    String stringByName = mainActivity.getStringByName("update_play_services");
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle(mainActivity.getStringByName("errorTitle"))
                            .setMessage(stringByName)
                            .setPositiveButton(mainActivity.getStringByName("retryButton"), new ActionDialogClickListener(8))
                            .setNegativeButton(mainActivity.getStringByName("cancelButton"), new ActionDialogClickListener(11))
                            .setNeutralButton(mainActivity.getStringByName("updateButton"), new MainDialogClickListener(mainActivity, 2))
                            .create()
                            .show();
                }
                break;
            default:
                MainActivity mainActivity2 = this.activity;
                int NULL2 = mainActivity2.NONE;
                mainActivity2.getClass();
                if (task.isSuccessful()) {
                    // The FCM token becomes regId and is persisted by storeRegId before the ID
                    // request is built, so the request and later runs see the same token.
                    mainActivity2.regId = (String) task.getResult();
                    Log.d("MainActivity:REGID_TAG", "FirebaseMessaging.getInstance().getToken():");
                    Log.d(mainActivity2.TAG, "New FCM token received: ");
                    mainActivity2.storeRegId();
                    mainActivity2.showProgress(R.string.registering);
                    String GET_MY_ID_WITH_REGISTRATION_ID_URL = "https://api.example/gcm_server_php/getMyID.php";
                    Log.d(mainActivity2.TAG, "Request URL: " + GET_MY_ID_WITH_REGISTRATION_ID_URL);
                    // Handlers 8 and 9 send the reply to onResponse case 8 and onErrorResponse
                    // case 9, which end either in checkAppAndProceed with the new ID or in the
                    // getMyID retry dialog.
                    ResponseHandler responseListener = new ResponseHandler(mainActivity2, 8);
                    ResponseHandler errorListener = new ResponseHandler(mainActivity2, 9);

                    MainActivity.GetMyIdRequest getMyIdRequest =
                            new MainActivity.GetMyIdRequest(mainActivity2, responseListener, errorListener);

                    // configureRequest is applied before the request is queued so its settings are
                    // in place before Volley can dispatch it.
                    MainActivity.configureRequest(getMyIdRequest);

                    // This branch uses the activity's own requestQueue, while the integrity branch
                    // above uses the VolleySingleton queue.
                    mainActivity2.requestQueue.add(getMyIdRequest);
                } else {
                    // A failed token fetch only writes a log line; no dialog or retry is started
                    // from this branch, and the progress indicator is not shown.
                    Log.e(mainActivity2.TAG, "Failed to get new FCM token.");
                }
                break;
        }
    }

    /**
     * Maps each error-side variant to a message and a retryTo ordinal that tells showErrorDialog
     * which step a retry repeats: 2 and 4 to updateUserInfo, 5 to onlineCheck, 7 to getMyNonce, 9,
     * 15 and any unlisted variant to getMyID, 12 to appIntegrityCheck and 14 to
     * downloadAppFromPlayStore. Only 4, 15 and the default record the error to Crashlytics.
     */
    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError e) {
        switch (variant) {
            case 2:
                MainActivity mainActivity = this.activity;
                // Cases 2 and 4 dismiss the loading dialog before showing the error dialog; the
                // other cases leave any loading dialog as it is.
                CommonUtilities.dismissDialog(mainActivity, mainActivity.loadingDialog);
                String string = mainActivity.getString(R.string.failedToUpdateUserInfo);
                mainActivity.showErrorDialog(MainActivity.retryTo.updateUserInfo.ordinal(), string);
                break;
            case 4:
                MainActivity mainActivity2 = this.activity;
                int NULL = mainActivity2.NONE;
                mainActivity2.getClass();
                FirebaseCrashlytics.getInstance().recordException(e);
                // e.getMessage() may be null, in which case the logged line reads "
                // Exception:null".
                String str = " Exception:" + e.getMessage();
                Log.e(mainActivity2.TAG, str);
                CommonUtilities.dismissDialog(mainActivity2, mainActivity2.loadingDialog);

                String string2 = mainActivity2.getString(R.string.failedToUpdateUserInfo);
                mainActivity2.showErrorDialog(MainActivity.retryTo.updateUserInfo.ordinal(), string2);
                break;
            case 5:
                MainActivity mainActivity3 = this.activity;
                int NULL2 = mainActivity3.NONE;
                // Cases 5 and 7 show the same errorCheckingDevice text but differ in the retry
                // target, onlineCheck here and getMyNonce below.
                String string3 = mainActivity3.getString(R.string.errorCheckingDevice);
                mainActivity3.showErrorDialog(MainActivity.retryTo.onlineCheck.ordinal(), string3);
                break;
            case 7:
                MainActivity mainActivity4 = this.activity;
                int NULL3 = mainActivity4.NONE;
                String string4 = mainActivity4.getString(R.string.errorCheckingDevice);
                mainActivity4.showErrorDialog(MainActivity.retryTo.getMyNonce.ordinal(), string4);
                break;
            case 9:
                MainActivity mainActivity5 = this.activity;
                int NULL4 = mainActivity5.NONE;
                mainActivity5.getClass();
                String str2 = "Volley error on ID request: " + e.getMessage();
                // The exception itself is passed to Log.e, so its stack trace is logged, not only
                // its message.
                Log.e(mainActivity5.TAG, str2, e);
                String string5 = mainActivity5.getString(R.string.unableToRegisterYou);
                mainActivity5.showErrorDialog(MainActivity.retryTo.getMyID.ordinal(), string5);
                break;
            case 12:
                MainActivity mainActivity6 = this.activity;
                int NULL5 = mainActivity6.NONE;
                mainActivity6.getClass();
                String str3 = "Volley error during integrity check: " + e.getMessage();
                // Only the message is logged here, and the error is not recorded to Crashlytics,
                // unlike cases 4, 15 and the default.
                Log.e(mainActivity6.TAG, str3);
                String string6 = mainActivity6.getString(R.string.failedToCheckAppVersion);
                mainActivity6.showErrorDialog(MainActivity.retryTo.appIntegrityCheck.ordinal(), string6);
                break;
            case 14:
                MainActivity mainActivity7 = this.activity;
                int NULL6 = mainActivity7.NONE;
                // The message joins two resource strings with a newline, so the dialog shows the
                // Play Store request with the app link on the line below.
                String string7 = mainActivity7.getString(
                        R.string.plzUsePlayStoreVersion) + "\n" + mainActivity7.getString(R.string.app_link);
                mainActivity7.showErrorDialog(MainActivity.retryTo.downloadAppFromPlayStore.ordinal(), string7);
                break;
            case 15:
                MainActivity mainActivity8 = this.activity;
                int NULL7 = mainActivity8.NONE;
                mainActivity8.getClass();
                FirebaseCrashlytics.getInstance().recordException(e);
                String str4 = "Volley error on ID request: " + e.getMessage();
                Log.e(mainActivity8.TAG, str4, e);
                String string8 = mainActivity8.getString(R.string.unableToRegisterYou);
                mainActivity8.showErrorDialog(MainActivity.retryTo.getMyID.ordinal(), string8);
                break;
            default:
                MainActivity mainActivity9 = this.activity;
                int NULL8 = mainActivity9.NONE;
                mainActivity9.getClass();
                FirebaseCrashlytics.getInstance().recordException(e);
                String str5 = "Volley error on ID request: " + e.getMessage();
                Log.e(mainActivity9.TAG, str5, e);
                String string9 = mainActivity9.getString(R.string.unableToRegisterYou);
                mainActivity9.showErrorDialog(MainActivity.retryTo.getMyID.ordinal(), string9);
                break;
        }
    }

    /**
     * Dispatches success bodies by variant, casting each body to String. Cases 1 and 3 apply the
     * same profile update from different JSON keys, 6 and 19 steer the nonce and registration
     * steps, 8, 13 and 16 store the user's ID, 11 judges the integrity verdicts, and any other
     * variant goes straight to registerOrUpdateUser.
     */
    @Override // com.android.volley.Response.Listener
    public void onResponse(Object response) {
        switch (variant) {
            case 1:
                MainActivity mainActivity = this.activity;
                String str = (String) response;
                final String TAG = mainActivity.TAG;

                try {
                    // A null or empty body skips parsing: the loading dialog is dismissed and the
                    // updateUserInfo retry dialog is shown.
                    if (!TextUtils.isEmpty(str)) {
                        // A body that is not JSON or lacks "registerinitials" throws to the outer
                        // catch, which dismisses the loading dialog and offers the updateUserInfo
                        // retry. The sections below have their own catches, so one bad block list
                        // does not stop the rest.
                        JSONObject responseObject = new JSONObject(str);
                        JSONObject initials = responseObject.getJSONObject("registerinitials");
                        try {
                            // The values are parsed to int and written back as strings, so "07" is
                            // stored as "7"; a missing or non-numeric value in either field sets
                            // both rank and activitylevel to "0".
                            int rank = Integer.parseInt(initials.getString("rank"));
                            int level = Integer.parseInt(initials.getString("activitylevel"));
                            mainActivity.editor.putString("rank", String.valueOf(rank));
                            mainActivity.editor.putString("activitylevel", String.valueOf(level));
                            mainActivity.editor.apply();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e(TAG, " Exception:" + e.getMessage());
                            mainActivity.editor.putString("rank", "0");
                            mainActivity.editor.putString("activitylevel", "0");
                            mainActivity.editor.apply();
                        }
                        // blockinchatstatus has no try of its own: a missing or non-numeric value
                        // goes to the outer catch and skips every step after it, while any value
                        // above 0, such as "2", sets globalblk to true and "0" sets it to false.
                        if (Integer.parseInt(initials.getString("blockinchatstatus")) > 0) {
                            mainActivity.getSharedPreferences("globalblkf", Context.MODE_PRIVATE).edit().putBoolean("globalblk", true).apply();
                        } else {
                            mainActivity.getSharedPreferences("globalblkf", Context.MODE_PRIVATE).edit().putBoolean("globalblk", false).apply();
                        }
                        try {
                            JSONArray roomBlockers = initials.getJSONArray("roomblockers");
                            // The table is cleared only after the array is found, then refilled so
                            // it mirrors the server list. If the array is missing or an item lacks
                            // a key, the catch clears it again, leaving it empty rather than
                            // partly filled.
                            mainActivity.getContentResolver().delete(DataProvider.blockersRoomsUri, null, null);
                            for (int i = 0; i < roomBlockers.length(); i++) {
                                JSONObject roomBlocker = roomBlockers.getJSONObject(i);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("roomid", roomBlocker.getString("roomid"));
                                contentValues.put("blockstatus", roomBlocker.getString("blocked"));
                                mainActivity.getContentResolver().insert(DataProvider.blockersRoomsUri, contentValues);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e(TAG, " Exception:" + e.getMessage());
                            mainActivity.getContentResolver().delete(DataProvider.blockersRoomsUri, null, null);
                        }
                        try {
                            JSONArray userRoomBlockers = initials.getJSONArray("userroomblockers");
                            // Same clear-then-refill rule for the per-user room block list: each
                            // row keeps the room id and its "blocked" value, and any failure
                            // leaves the table empty.
                            mainActivity.getContentResolver().delete(DataProvider.blockersUserRoomsUri, null, null);
                            for (int i = 0; i < userRoomBlockers.length(); i++) {
                                JSONObject userRoomBlocker = userRoomBlockers.getJSONObject(i);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("roomid", userRoomBlocker.getString("roomid"));
                                contentValues.put("blockstatus", userRoomBlocker.getString("blocked"));
                                mainActivity.getContentResolver().insert(DataProvider.blockersUserRoomsUri, contentValues);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e(TAG, " Exception:" + e.getMessage());
                            mainActivity.getContentResolver().delete(DataProvider.blockersUserRoomsUri, null, null);
                        }
                        try {
                            JSONArray blockers = initials.getJSONArray("blockerspp");
                            // Rows here keep only the blocker's email; on failure this catch
                            // records to Crashlytics and clears the table without writing a log
                            // line.
                            mainActivity.getContentResolver().delete(DataProvider.blockersUri, null, null);
                            for (int i = 0; i < blockers.length(); i++) {
                                JSONObject blocker = blockers.getJSONObject(i);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("blockeremail", blocker.getString("blocker_email"));
                                mainActivity.getContentResolver().insert(DataProvider.blockersUri, contentValues);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            mainActivity.getContentResolver().delete(DataProvider.blockersUri, null, null);
                        }
                        try {
                            // This table is cleared before the array is read, so a missing
                            // "blockedpp" leaves it empty on both paths.
                            mainActivity.getContentResolver().delete(DataProvider.blockedUri, null, null);
                            JSONArray blockedUsers = initials.getJSONArray("blockedpp");
                            for (int i = 0; i < blockedUsers.length(); i++) {
                                JSONObject blockedUser = blockedUsers.getJSONObject(i);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("blockedemail", blockedUser.getString("blocked_email"));
                                mainActivity.getContentResolver().insert(DataProvider.blockedUri, contentValues);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e(TAG, " Exception:" + e.getMessage());
                            mainActivity.getContentResolver().delete(DataProvider.blockedUri, null, null);
                        }
                        // boolFlagC is set whether or not each block list parsed; launchMainScreen
                        // runs only while boolFlagB is false, so when boolFlagB is true this reply
                        // just sets the flag.
                        mainActivity.boolFlagC = true;
                        if (!mainActivity.boolFlagB) {
                            mainActivity.launchMainScreen();
                        }
                    } else {
                        // An empty reply is treated as a failed update: the loading dialog is
                        // closed first so the retry dialog is not hidden behind it.
                        CommonUtilities.dismissDialog(mainActivity, mainActivity.loadingDialog);

                        String string = mainActivity.getString(R.string.failedToUpdateUserInfo);
                        mainActivity.showErrorDialog(MainActivity.retryTo.updateUserInfo.ordinal(), string);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(TAG, " Exception:" + e.getMessage());
                    CommonUtilities.dismissDialog(mainActivity, mainActivity.loadingDialog);

                    String string3 = mainActivity.getString(R.string.failedToUpdateUserInfo);
                    mainActivity.showErrorDialog(MainActivity.retryTo.updateUserInfo.ordinal(), string3);
                }
                break;
            // Same steps as case 1, reading "updateinitials" in place of "registerinitials";
            // results, flags and the next step are identical.
            case 3:
                MainActivity mainActivity2 = this.activity;
                String str2 = (String) response;
                final String TAG2 = mainActivity2.TAG;

                try {
                    if (!TextUtils.isEmpty(str2)) {
                        JSONObject responseObject = new JSONObject(str2);
                        JSONObject initials = responseObject.getJSONObject("updateinitials");
                        try {
                            int rank2 = Integer.parseInt(initials.getString("rank"));
                            int level2 = Integer.parseInt(initials.getString("activitylevel"));
                            mainActivity2.editor.putString("rank", String.valueOf(rank2));
                            mainActivity2.editor.putString("activitylevel", String.valueOf(level2));
                            mainActivity2.editor.apply();
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e(TAG2, " Exception:" + e.getMessage());
                            mainActivity2.editor.putString("rank", "0");
                            mainActivity2.editor.putString("activitylevel", "0");
                            mainActivity2.editor.apply();
                        }
                        if (Integer.parseInt(initials.getString("blockinchatstatus")) > 0) {
                            mainActivity2.getSharedPreferences("globalblkf", Context.MODE_PRIVATE).edit().putBoolean("globalblk", true).apply();
                        } else {
                            mainActivity2.getSharedPreferences("globalblkf", Context.MODE_PRIVATE).edit().putBoolean("globalblk", false).apply();
                        }
                        try {
                            JSONArray roomBlockers = initials.getJSONArray("roomblockers");
                            mainActivity2.getContentResolver().delete(DataProvider.blockersRoomsUri, null, null);
                            for (int i = 0; i < roomBlockers.length(); i++) {
                                JSONObject roomBlocker = roomBlockers.getJSONObject(i);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("roomid", roomBlocker.getString("roomid"));
                                contentValues.put("blockstatus", roomBlocker.getString("blocked"));
                                mainActivity2.getContentResolver().insert(DataProvider.blockersRoomsUri, contentValues);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e(TAG2, " Exception:" + e.getMessage());
                            mainActivity2.getContentResolver().delete(DataProvider.blockersRoomsUri, null, null);
                        }
                        try {
                            JSONArray userRoomBlockers = initials.getJSONArray("userroomblockers");
                            mainActivity2.getContentResolver().delete(DataProvider.blockersUserRoomsUri, null, null);
                            for (int i = 0; i < userRoomBlockers.length(); i++) {
                                JSONObject userRoomBlocker = userRoomBlockers.getJSONObject(i);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("roomid", userRoomBlocker.getString("roomid"));
                                contentValues.put("blockstatus", userRoomBlocker.getString("blocked"));
                                mainActivity2.getContentResolver().insert(DataProvider.blockersUserRoomsUri, contentValues);
                            }
                        } catch (Exception ignored) {
                            // Unlike the other block lists, a failure here clears the table
                            // without recording to Crashlytics or logging.
                            mainActivity2.getContentResolver().delete(DataProvider.blockersUserRoomsUri, null, null);
                        }
                        try {
                            JSONArray blockers = initials.getJSONArray("blockerspp");
                            mainActivity2.getContentResolver().delete(DataProvider.blockersUri, null, null);
                            for (int i = 0; i < blockers.length(); i++) {
                                JSONObject blocker = blockers.getJSONObject(i);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("blockeremail", blocker.getString("blocker_email"));
                                mainActivity2.getContentResolver().insert(DataProvider.blockersUri, contentValues);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e(TAG2, " Exception:" + e.getMessage());
                            mainActivity2.getContentResolver().delete(DataProvider.blockersUri, null, null);
                        }
                        try {
                            mainActivity2.getContentResolver().delete(DataProvider.blockedUri, null, null);
                            JSONArray blockedUsers = initials.getJSONArray("blockedpp");
                            for (int i = 0; i < blockedUsers.length(); i++) {
                                JSONObject blockedUser = blockedUsers.getJSONObject(i);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("blockedemail", blockedUser.getString("blocked_email"));
                                mainActivity2.getContentResolver().insert(DataProvider.blockedUri, contentValues);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Log.e(TAG2, " Exception:" + e.getMessage());
                            mainActivity2.getContentResolver().delete(DataProvider.blockedUri, null, null);
                        }
                        mainActivity2.boolFlagC = true;
                        if (!mainActivity2.boolFlagB) {
                            mainActivity2.launchMainScreen();
                        }
                    } else {
                        CommonUtilities.dismissDialog(mainActivity2, mainActivity2.loadingDialog);
                        String string5 = mainActivity2.getString(R.string.failedToUpdateUserInfo);
                        mainActivity2.showErrorDialog(MainActivity.retryTo.updateUserInfo.ordinal(), string5);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e(TAG2, " Exception:" + e.getMessage());
                    CommonUtilities.dismissDialog(mainActivity2, mainActivity2.loadingDialog);
                    String string6 = mainActivity2.getString(R.string.failedToUpdateUserInfo);
                    mainActivity2.showErrorDialog(MainActivity.retryTo.updateUserInfo.ordinal(),
                            string6);
                }
                break;
            case 6:
                MainActivity mainActivity3 = this.activity;
                String str3 = (String) response;
                int NULL = mainActivity3.NONE;
                mainActivity3.getClass();
                try {
                    // A body with any non-whitespace is passed on to performAppIntegrityCheck; a
                    // blank body, or a null one whose trim() throws into the catch, shows the
                    // getMyNonce retry dialog.
                    if (!TextUtils.isEmpty(str3.trim())) {
                        mainActivity3.performAppIntegrityCheck(str3);
                    } else {
                        String string = mainActivity3.getString(R.string.errorCheckingDevice);
                        mainActivity3.showErrorDialog(MainActivity.retryTo.getMyNonce.ordinal(), string);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    String str4 = " Exception:" + e.getMessage();
                    Log.e(mainActivity3.TAG, str4);
                    String string2 = mainActivity3.getString(R.string.errorCheckingDevice);
                    mainActivity3.showErrorDialog(MainActivity.retryTo.getMyNonce.ordinal(), string2);
                }
                break;
            // Handles the reply to the ID request sent from onComplete's default branch, with the
            // same steps as handleRegistrationId.
            case 8:
                MainActivity mainActivity4 = this.activity;
                String str5 = (String) response;
                final String TAG3 = mainActivity4.TAG;

                try {
                    // 1. Log the raw string received from Volley for debugging
                    Log.d(TAG3, "ID received from Volley: " + str5);

                    // 2. Check for a valid, non-empty response
                    if (!TextUtils.isEmpty(str5.trim())) {
                        // Valid ID received
                        mainActivity4.editor.putString("email", str5);
                        mainActivity4.editor.apply();

                        SocketInstance.currentUser.setEmail(str5);
                        mainActivity4.email = str5;
                        mainActivity4.checkAppAndProceed();

                    } else {
                        // The server sent back an empty response.
                        Log.e(TAG3, "Empty ID received. Unable to register.");
                        String string7 = mainActivity4.getString(R.string.unableToRegisterYou);
                        mainActivity4.showErrorDialog(MainActivity.retryTo.getMyID.ordinal(), string7);
                    }
                } catch (Exception e) {
                    Log.e(TAG3, "Exception processing ID: " + e.getMessage(), e);
                    FirebaseCrashlytics.getInstance().recordException(e);

                    String string8 = mainActivity4.getString(R.string.unableToRegisterYou);
                    mainActivity4.showErrorDialog(MainActivity.retryTo.getMyID.ordinal(), string8);
                }
                break;
            case 11:
                MainActivity mainActivity5 = this.activity;
                String str6 = (String) response;
                final String TAG4 = mainActivity5.TAG;

                try {
                    // Reads "checkintegrity" from the body. Unless "qstatus" is exactly "success"
                    // the appIntegrityCheck retry dialog is shown; a non-JSON body or a missing
                    // key throws to the catch, which shows the same dialog but does not record to
                    // Crashlytics.
                    JSONObject responseObject = new JSONObject(str6);
                    JSONObject integrity = responseObject.getJSONObject("checkintegrity");
                    String status = integrity.getString("qstatus");

                    if (status.equals("success")) {
                        String deviceVerdict = integrity.getString("deviceVerdictDevice");
                        String appVerdict = integrity.getString("appVerdict");
                        String accountVerdict = integrity.getString("accountVerdict");

                        Log.d(TAG4, "Device Integrity: " + deviceVerdict);
                        Log.d(TAG4, "App Integrity: " + appVerdict);
                        Log.d(TAG4, "Account Integrity: " + accountVerdict);

                        // 1. Device Integrity Check
                        if (!deviceVerdict.equals("MEETS_DEVICE_INTEGRITY")) {
                            // Device does not meet device integrity
                            mainActivity5.blockUserByDeviceId("BAD_DEVICE");
                            String string = mainActivity5.getString(
                                    R.string.plzUsePlayStoreVersion);
                            mainActivity5.showErrorDialog(MainActivity.retryTo.downloadAppFromPlayStore.ordinal(), string);
                        }

                        // 2. App Integrity Check
                        else if (!appVerdict.equals("PLAY_RECOGNIZED")) {
                            // App binary is not recognized by Play
                            mainActivity5.blockUserByDeviceId("BAD_APP");
                            String string = mainActivity5.getString(
                                    R.string.plzUsePlayStoreVersion);
                            mainActivity5.showErrorDialog(MainActivity.retryTo.downloadAppFromPlayStore.ordinal(), string);
                        }

                        // 3. Account Integrity Check
                        else if (!accountVerdict.equals("LICENSED")) {
                            // Account is not licensed for the app
                            mainActivity5.blockUserByDeviceId("BAD_ACCOUNT");
                            String string = mainActivity5.getString(
                                    R.string.plzUsePlayStoreVersion);
                            mainActivity5.showErrorDialog(MainActivity.retryTo.downloadAppFromPlayStore.ordinal(), string);
                        } else {
                            // All checks passed
                            mainActivity5.registerOrUpdateUser();
                        }
                    } else {
                        Log.e(TAG4, "Integrity check failed with status: " + status);
                        String string = mainActivity5.getString(R.string.failedToCheckAppVersion);
                        mainActivity5.showErrorDialog(MainActivity.retryTo.appIntegrityCheck.ordinal(), string);
                    }
                } catch (Exception e) {
                    Log.e(TAG4, "Exception during integrity check response parsing: " + e.getMessage());
                    String string = mainActivity5.getString(R.string.failedToCheckAppVersion);
                    mainActivity5.showErrorDialog(MainActivity.retryTo.appIntegrityCheck.ordinal(), string);
                }
                break;
            case 13:
                // Send the callback data (usually a String) to the handler
                handleRegistrationId(response);
                break;
            case 16:
                // Send the callback data (usually a String) to the handler
                handleRegistrationIdRetry(response);
                break;
            case 19:
                MainActivity mainActivity7 = this.activity;
                String str7 = (String) response;
                int NULL3 = mainActivity7.NONE;
                mainActivity7.getClass();
                try {
                    // The body is read as an integer: any value above 0, such as "1", moves on to
                    // registerOrUpdateUser, while "0" or a negative value asks for a new nonce. An
                    // unparsable body such as "" also generates a nonce and is recorded to
                    // Crashlytics.
                    if (Integer.parseInt(str7) > 0) {
                        mainActivity7.registerOrUpdateUser();
                    } else {
                        mainActivity7.generateMyNonce();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    String str8 = " Exception:" + e.getMessage();
                    Log.e(mainActivity7.TAG, str8);
                    mainActivity7.generateMyNonce();
                }
                break;
            default:
                MainActivity mainActivity8 = this.activity;
                String str9 = (String) response;
                int NULL4 = mainActivity8.NONE;
                // Any other variant ignores the body and calls registerOrUpdateUser at once.
                mainActivity8.registerOrUpdateUser();
                break;
        }
    }
}

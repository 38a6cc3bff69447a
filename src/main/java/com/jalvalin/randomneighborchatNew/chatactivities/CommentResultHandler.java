/*
 * Handles the comment screen's network and activity-result callbacks, and the mode picks which
 * step an instance handles. The integrity steps run in order: a mode 1 response is Base64-encoded
 * into a Play Integrity nonce, and the token request ends in onComplete. onComplete sends the
 * token in a CheckIntegrityRequest whose success goes to mode 6 and whose failure goes to mode 7.
 * Mode 6 reads the three verdicts and then either blocks the device or unlocks the screen. Mode 4
 * parses one page of comments into the local message provider, and onActivityResult saves a picked
 * background image.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityManagerFactory;
import com.google.android.play.core.integrity.IntegrityTokenRequest;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

//Comment Result Handler and Integrity Handler
public final class CommentResultHandler implements OnCompleteListener, Response.Listener, Response.ErrorListener, ActivityResultCallback {
    public final CommentActivity activity;
    /**
     * Selects the callback branch; each step gets its own instance, so one class serves several
     * unrelated listeners.
     */
    public final int mode;

    public CommentResultHandler(CommentActivity commentActivity, int mode) {
        this.mode = mode;
        this.activity = commentActivity;
    }

    @Override
    public void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        CommentActivity commentActivity = this.activity;
        // Only RESULT_OK (-1) is handled; a cancelled pick leaves the saved background unchanged.
        if (activityResult.getResultCode() == -1) {
            // The picked image's URI is passed to CommonUtilities.q, and the returned path is
            // saved under the same key before it is applied, so the choice persists in the
            // myBackgroundsSP preferences.
            String imagePath = CommonUtilities.q(commentActivity, activityResult.getData().getData(), 0, "RC_PA_BG_Image");
            SharedPreferences.Editor edit = commentActivity.getSharedPreferences("myBackgroundsSP", 0).edit();
            edit.putString("RC_PA_BG_Image", imagePath);
            edit.apply();
            commentActivity.setBackgroundImage(imagePath);
        }
    }

    /**
     * Receives the result of the Play Integrity token request; the mode is not checked here, so
     * any instance registered on such a task forwards the token.
     */
    @Override
    public void onComplete(Task task) {
        CommentActivity commentActivity = this.activity;
        String token2 = ((IntegrityTokenResponse) task.getResult()).token();
        Log.d(commentActivity.TAG, "getResult().token() received");
        Context applicationContext = commentActivity.getApplicationContext();
        VolleySingleton volleySingleton = VolleySingleton.getInstance(applicationContext);
        // Two new handlers are built so that the server's verdict reaches mode 6 and a network
        // failure reaches mode 7.
        volleySingleton.requestQueue.add(new CheckIntegrityRequest(commentActivity, new CommentResultHandler(commentActivity, 6), new CommentResultHandler(commentActivity, 7), token2));
    }

    /**
     * Maps request failures to UI recovery by mode. Mode 7 (integrity check) unlocks and only
     * logs, and mode 2 unlocks and shows the error. Mode 5 hides the progress bar (8 is View.GONE)
     * and unlocks without a message, and any other mode shows the error without unlocking.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        CommentActivity commentActivity = this.activity;
        int currentMode = this.mode;
        if (currentMode != 7) {
            switch (currentMode) {
                case 2:
                    commentActivity.unlock();
                    commentActivity.showConnectionError(commentActivity.getString(R.string.ErrorOccursPlzChk));
                    return;
                case 5:
                    commentActivity.progressBar.setVisibility(8);
                    commentActivity.unlock();
                    return;
                default:
                    commentActivity.showConnectionError(commentActivity.getString(R.string.ErrorOccursPlzChk));
                    return;
            }
        } else {
            commentActivity.unlock();
            Log.e(commentActivity.TAG, "Check integrity failure" + volleyError.getMessage());
        }
    }

    /**
     * Handles successful responses for modes 1, 4 and 6; any other mode only logs.
     */
    @Override
    public void onResponse(Object obj) {
        CommentActivity commentActivity = this.activity;
        switch (this.mode) {
            case 1:
                String str = (String) obj;
                try {
                    // The raw response is encoded as UTF-8 and then Base64 with default flags to
                    // form the nonce; for example, a response "abc" becomes "YWJj" followed by a
                    // line break.
                    String nonce = Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), 0);
                    // An empty response gives an empty nonce, so the chain stops here and the
                    // screen is unlocked with an error instead of requesting a token.
                    if (TextUtils.isEmpty(nonce.trim())) {
                        commentActivity.unlock();
                        commentActivity.showConnectionError(commentActivity.getString(R.string.ErrorOccursPlzChk));
                        return;
                    }
                    Log.d(commentActivity.TAG, "myNonce:" + nonce);
                    // Sends the nonce to the Play Integrity API; the token comes back to the
                    // onComplete of a mode 0 instance.
                    IntegrityManagerFactory.create(commentActivity.getApplicationContext()).requestIntegrityToken(IntegrityTokenRequest.builder().setNonce(nonce).build()).addOnCompleteListener(new CommentResultHandler(commentActivity, 0));
                    return;
                } catch (Exception e) {
                    commentActivity.unlock();
                    commentActivity.showConnectionError(commentActivity.getString(R.string.ErrorOccursPlzChk));
                    return;
                }
            case 4:
                String str3 = (String) obj;
                // The progress bar is hidden (8 is View.GONE) before parsing, so it is hidden even
                // when the body cannot be used.
                commentActivity.progressBar.setVisibility(8);
                try {
                    JSONObject postComments = new JSONObject(str3).getJSONObject("postcomments");
                    // Page numbers arrive as strings inside postcomments. A missing key or a
                    // non-numeric value jumps to the outer catch, which unlocks but inserts
                    // nothing and shows no message.
                    commentActivity.totalPages = Integer.parseInt(postComments.getString("totalPages"));
                    commentActivity.currentPage = Integer.parseInt(postComments.getString("currentpage"));
                    JSONArray jSONArray = postComments.getJSONArray("postcommentsdata");
                    try {
                        SharedPreferences sharedPreferences = commentActivity.getSharedPreferences("postpaginationsh", 0);
                        sharedPreferences.edit().putInt("posttotalpages", commentActivity.totalPages).apply();
                        sharedPreferences.edit().putInt("postcurrentpage", commentActivity.currentPage).apply();
                        commentActivity.setPageText(String.valueOf(commentActivity.currentPage), String.valueOf(commentActivity.totalPages));
                    } catch (Exception e) {
                        // Fall back to a single page when the pagination data can't be stored
                        SharedPreferences sharedPreferences = commentActivity.getSharedPreferences("postpaginationsh", 0);
                        sharedPreferences.edit().putInt("posttotalpages", 1).apply();
                        sharedPreferences.edit().putInt("postcurrentpage", 1).apply();
                        commentActivity.setPageText("1", "1");
                    }
                    // Rows are inserted one at a time, so if a later entry fails to parse, the
                    // rows already inserted stay and the remaining ones are dropped by the outer
                    // catch.
                    for (int index = 0; index < jSONArray.length(); index++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(index);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("roomid", commentActivity.postId);
                        String string = jSONObject.getString("sub_email");
                        String string2 = jSONObject.getString("isItReply");
                        // Two tests set the message type. A sub_email equal to the activity's
                        // userEmail makes the comment outgoing, and isItReply equal to "1" picks
                        // the reply variant, which also carries the quoted sender name and text.
                        // For example, another user's reply becomes INCOMINGREPLY with both reply
                        // fields set.
                        if (string.equals(commentActivity.userEmail)) {
                            if (string2.equals("1")) {
                                contentValues.put("type", Integer.valueOf(DataProvider.MessageType.OUTGOINGREPLY.ordinal()));
                                contentValues.put("replySenderName", jSONObject.getString("sendernamereply"));
                                contentValues.put("replySenderText", jSONObject.getString("sendertextreply"));
                            } else {
                                contentValues.put("type", Integer.valueOf(DataProvider.MessageType.OUTGOING.ordinal()));
                            }
                        } else if (string2.equals("1")) {
                            contentValues.put("type", Integer.valueOf(DataProvider.MessageType.INCOMINGREPLY.ordinal()));
                            contentValues.put("replySenderName", jSONObject.getString("sendernamereply"));
                            contentValues.put("replySenderText", jSONObject.getString("sendertextreply"));
                        } else {
                            contentValues.put("type", Integer.valueOf(DataProvider.MessageType.INCOMING.ordinal()));
                        }
                        contentValues.put("senderEmail", string);
                        contentValues.put("message", jSONObject.getString("post_content"));
                        contentValues.put("textColor", jSONObject.getString("textColor"));
                        contentValues.put("email", string);
                        // The name is encoded to CP1252 bytes and those bytes are decoded as
                        // UTF-8, which turns UTF-8 text that was read as CP1252 back into its
                        // characters; for example, "Ã©" becomes "é".
                        contentValues.put("name", new String(jSONObject.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8));
                        contentValues.put("gender", jSONObject.getString("gender"));
                        contentValues.put("age", jSONObject.getString("age"));
                        contentValues.put("gcm_regid", jSONObject.getString("gcm_regid"));
                        contentValues.put("avatar", jSONObject.getString("avatar"));
                        contentValues.put("rank", jSONObject.getString("rank"));
                        contentValues.put("activitylevel", jSONObject.getString("activitylevel"));
                        contentValues.put("device_id", jSONObject.getString("device_id"));
                        contentValues.put("lastcomments", (Integer) 0);
                        // Rows stored here get msgstatus 1, so the delete of msgstatus = 0 rows in
                        // CommentRunnable mode 1 leaves them in place.
                        contentValues.put("msgstatus", (Integer) 1);
                        commentActivity.getContentResolver().insert(DataProvider.postMessagesUri, contentValues);
                    }
                    commentActivity.unlock();
                    return;
                } catch (Exception e) {
                    commentActivity.unlock();
                    return;
                }
            case 6:
                String str5 = (String) obj;
                try {
                    JSONObject jSONObject3 = new JSONObject(str5).getJSONObject("checkintegrity");
                    // Only a qstatus of success leads to reading the verdicts; any other status
                    // logs a failure and unlocks without blocking.
                    if (jSONObject3.getString("qstatus").equals("success")) {
                        String string3 = jSONObject3.getString("deviceVerdictDevice");
                        String string4 = jSONObject3.getString("appVerdict");
                        String string5 = jSONObject3.getString("accountVerdict");
                        Log.d(commentActivity.TAG, "deviceVerdictDevice" + string3);
                        Log.d(commentActivity.TAG, "appVerdict" + string4);
                        Log.d(commentActivity.TAG, "accountVerdict" + string5);
                        // Verdicts are checked in the order device, app, account. A verdict other
                        // than the expected value blocks the device and shows the error only when
                        // its GCMIntentService flag equals 1, and the first such match returns. If
                        // none match, the screen unlocks; for example, once the device and app
                        // checks pass, an unlicensed account with notificationFlagS 0 still
                        // unlocks.
                        if (!string3.equals("MEETS_DEVICE_INTEGRITY") && GCMIntentService.notificationFlagR == 1) {
                            commentActivity.blockDevice("BAD_DEVICE");
                            commentActivity.showConnectionError(commentActivity.getString(R.string.ErrorOccursPlzChk));
                            return;
                        } else if (!string4.equals("PLAY_RECOGNIZED") && GCMIntentService.notificationFlagQ == 1) {
                            commentActivity.blockDevice("BAD_DEVICE");
                            commentActivity.showConnectionError(commentActivity.getString(R.string.ErrorOccursPlzChk));
                            return;
                        } else {
                            if (!string5.equals("LICENSED")) {
                                if (GCMIntentService.notificationFlagS == 1) {
                                    commentActivity.blockDevice("BAD_DEVICE");
                                    commentActivity.showConnectionError(commentActivity.getString(R.string.ErrorOccursPlzChk));
                                    return;
                                }
                            }
                            commentActivity.unlock();
                            return;
                        }
                    }
                    Log.e(commentActivity.TAG, "Check integrity failure");
                    commentActivity.unlock();
                    return;
                } catch (Exception e3) {
                    commentActivity.unlock();
                    Log.e(commentActivity.TAG, "Check integrity failure" + e3.getMessage());
                    return;
                }
            default:
                Log.d(commentActivity.TAG, "Error");
                return;
        }
    }
}

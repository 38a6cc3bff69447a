/*
 * Handles the replies to outgoing chat requests and keeps the local message table in step with
 * them. An instance is bound to one ChatActivityPrivate, one message id and a kind. onResponse has
 * cases for kinds 0, 1, 3, 5, 7, 9 and 11, and onErrorResponse has cases for 2, 4, 6, 8, 10 and
 * 12; in each method the default branch treats every other kind as an image upload. Except for
 * kind 0, which flags incoming messages as read, every branch either sets msgstatus to 1 on the
 * row whose _id is messageId or deletes that row and shows a toast.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

import org.json.JSONObject;

/**
 * Both callbacks switch on the same kind, so if the callback without a case for that kind fires,
 * it falls into its image default; for example, an error on a kind 3 instance deletes the row but
 * shows the image retry message.
 */
public final class ChatResponseListener implements Response.Listener,Response.ErrorListener{

    /**
     * A single row _id for every kind except 0, where it is pasted into the SQL as the list of an
     * IN clause.
     */
    public final String messageId;
    public final ChatActivityPrivate chatActivity;
    public final int kind;

    public ChatResponseListener(ChatActivityPrivate chatActivity,String messageId,int kind){
        this.kind = kind;
        this.chatActivity = chatActivity;
        this.messageId = messageId;
    }

    @Override
    public void onResponse(Object response) {
        switch (kind) {
            case 0: {
                // Marks the incoming messages listed in messageId as read
                String responseString2 = (String) response;
                try {
                    // Only a body ending in "Success" with a capital S counts here, while the
                    // other kinds test for lowercase "success"; any other body leaves the rows
                    // unread and deletes nothing.
                    if (responseString2.endsWith("Success")) {
                        ContentValues values = new ContentValues();
                        values.put("incomingmsgreadflag", 1);
                        // messageId must already carry its parentheses: "(12,15)" gives
                        // incomingmsgid IN (12,15) AND senderEmail = ?, with chatActivity.email
                        // bound to the placeholder. A malformed list makes update throw, and the
                        // empty catch hides that.
                        chatActivity.getContentResolver().update(DataProvider.messagesUri, values, "incomingmsgid IN " + messageId + " AND senderEmail = ? ", new String[]{chatActivity.email});
                    }
                } catch (Exception e) {
                }
                break;
            }
            case 1: {
                // Kind 1 receives an already parsed JSONObject, unlike kinds 9, 11 and the
                // default, which parse raw NetworkResponse bytes.
                JSONObject jObject1 = (JSONObject) response;
                // The progress bar is hidden first so it goes away on every outcome below.
                chatActivity.binding.uploadProgress.hide();
                if (!TextUtils.isEmpty(jObject1.toString())) {
                    try {
                        // A missing qstatus key throws JSONException and lands in the catch, so it
                        // is handled like a rejected upload and the pending row is deleted.
                        if (!jObject1.getString("qstatus").endsWith("success")) {
                            chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                            Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherAudio), Toast.LENGTH_SHORT).show();
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("msgstatus", 1);
                            chatActivity.getContentResolver().update(DataProvider.messagesUri, values, "_id = ? ", new String[]{messageId});
                            Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_AudioSent), Toast.LENGTH_SHORT).show();
                            // Runs only after the row is marked sent; the preference key
                            // "myAudioShareCount" and GCMIntentService.pendingRetryCountI are
                            // passed to showInterstitialAd unchanged.
                            chatActivity.showInterstitialAd(chatActivity.interstitialPrefs, "myAudioShareCount", GCMIntentService.pendingRetryCountI);
                        }
                    } catch (Exception e) {
                        chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                        Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherAudio), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                    Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherAudio), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 3: {
                String responseString3 = (String) response;
                try {
                    // An empty body, a body not ending in "success" and any exception all end the
                    // same way: the pending row is removed and the cannot-send toast is shown.
                    if (!TextUtils.isEmpty(responseString3)) {
                        if (!responseString3.endsWith("success")) {
                            chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                            Toast.makeText(chatActivity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            // Only kind 3 also leaves reply mode and hides the reply bar, and only
                            // on success, so after a failure the reply bar stays as it was.
                            chatActivity.isReplyMode = false;
                            chatActivity.binding.replyLayout.setVisibility(View.GONE);
                            ContentValues values = new ContentValues();
                            values.put("msgstatus", 1);
                            chatActivity.getContentResolver().update(DataProvider.messagesUri, values, "_id = ? ", new String[]{messageId});
                        }
                    } else {
                        chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                        Toast.makeText(chatActivity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e2) {
                    chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                    Toast.makeText(chatActivity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 5: {
                boolean isVisible3 = ChatActivityPrivate.isActivityVisible;
                String responseString4 = (String) response;
                try {
                    // Same handling as kind 3, without the reply reset.
                    if (!TextUtils.isEmpty(responseString4)) {
                        if (!responseString4.endsWith("success")) {
                            chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                            Toast.makeText(chatActivity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            ContentValues v = new ContentValues();
                            v.put("msgstatus", 1);
                            chatActivity.getContentResolver().update(DataProvider.messagesUri, v, "_id = ? ", new String[]{messageId});
                        }
                    } else {
                        chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                        Toast.makeText(chatActivity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e3) {
                    chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                    Toast.makeText(chatActivity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 7: {
                String responseString5 = (String) response;
                try {
                    // Same handling as kind 5.
                    if (!TextUtils.isEmpty(responseString5)) {
                        if (!responseString5.endsWith("success")) {
                            chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                            Toast.makeText(chatActivity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            ContentValues v = new ContentValues();
                            v.put("msgstatus", 1);
                            chatActivity.getContentResolver().update(DataProvider.messagesUri, v, "_id = ? ", new String[]{messageId});
                        }
                    } else {
                        chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                        Toast.makeText(chatActivity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e4) {
                    chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                    Toast.makeText(chatActivity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 9: {
                // The raw body bytes are decoded with the platform default charset before the
                // empty check and the JSON parse.
                NetworkResponse response5 = (NetworkResponse) response;
                chatActivity.binding.uploadProgress.hide();
                String responseString6 = new String(response5.data);
                // An empty body counts as a failure: the row is deleted and the video retry text
                // is shown.
                if (TextUtils.isEmpty(responseString6)) {
                    chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                    Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherVideo), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jObject3 = new JSONObject(new String(response5.data));
                        // A failing qstatus in this kind shows the audio retry text, while an
                        // empty body or a parse error shows the video one.
                        if (!jObject3.getString("qstatus").endsWith("success")) {
                            chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                            Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherAudio), Toast.LENGTH_SHORT).show();
                        } else {
                            ContentValues values = new ContentValues();
                            values.put("msgstatus", 1);
                            chatActivity.getContentResolver().update(DataProvider.messagesUri, values, "_id = ? ", new String[]{messageId});
                            Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_AudioSent), Toast.LENGTH_SHORT).show();
                            // The credit label is updated in its own try, so a missing
                            // VIDEO_CREDIT key only skips the label and cannot undo the sent
                            // status or trigger a delete; the label pairs the audio text with the
                            // VIDEO_CREDIT value.
                            try {
                                chatActivity.binding.creditsText.setVisibility(View.VISIBLE);
                                chatActivity.binding.creditsText.setText(chatActivity.getResources().getString(R.string.textView_Audio_you_have) + ":" + jObject3.getInt("VIDEO_CREDIT"));
                            } catch (Exception e5) {
                            }
                            // Same ad call as kind 1, with "myAudioShareCount" and
                            // pendingRetryCountI.
                            chatActivity.showInterstitialAd(chatActivity.interstitialPrefs, "myAudioShareCount", GCMIntentService.pendingRetryCountI);
                        }
                    } catch (Exception e7) {
                        chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                        Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherVideo), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 11: {
                NetworkResponse networkResponse2 = (NetworkResponse) response;
                chatActivity.binding.uploadProgress.hide();
                String s7 = new String(networkResponse2.data);
                if (TextUtils.isEmpty(s7)) {
                    chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                    Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherVideo), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonO4 = new JSONObject(new String(networkResponse2.data));
                        if (!jsonO4.getString("qstatus").endsWith("success")) {
                            chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                            Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherVideo), Toast.LENGTH_SHORT).show();
                        } else {
                            ContentValues values2 = new ContentValues();
                            values2.put("msgstatus", 1);
                            chatActivity.getContentResolver().update(DataProvider.messagesUri, values2, "_id = ? ", new String[]{messageId});
                            Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_VideoSent), Toast.LENGTH_SHORT).show();
                            // Same isolated credit update as kind 9, here with the video label;
                            // the ad call below uses "exitfromvideoshare" and
                            // GCMIntentService.flagK.
                            try {
                                chatActivity.binding.creditsText.setVisibility(View.VISIBLE);
                                chatActivity.binding.creditsText.setText(chatActivity.getResources().getString(R.string.textView_Videos_you_have) + ":" + jsonO4.getInt("VIDEO_CREDIT"));
                            } catch (Exception e8) {
                            }
                            chatActivity.showInterstitialAd(chatActivity.interstitialPrefs, "exitfromvideoshare", GCMIntentService.flagK);
                        }
                    } catch (Exception e10) {
                        chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                        Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherVideo), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

            // For Image sharing
            default: {
                // Reached by kind 13 and above, by negative kinds and by every even kind from 2 to
                // 12, since those have no case in this method.
                NetworkResponse networkResponse = (NetworkResponse) response;
                chatActivity.binding.uploadProgress.hide();
                String s6 = new String(networkResponse.data);
                // The body is logged twice, once plain and once with an "IMG:" prefix, before any
                // check is made.
                Log.e(chatActivity.logTag, s6);
                String s5 = new String(networkResponse.data);
                Log.e(chatActivity.logTag, "IMG:".concat(s5));
                // This break and the one after the qstatus check leave the switch early, so the
                // code after them runs only for a non-empty body with a successful qstatus.
                if (TextUtils.isEmpty(s5)) {
                    Log.e(chatActivity.logTag, "Empty response");
                    chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                    Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherImage), Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    JSONObject jsonO2 = new JSONObject(new String(networkResponse.data));
                    if (!jsonO2.getString("qstatus").endsWith("success")) {
                        Log.e(chatActivity.logTag, "Error in response");
                        chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                        Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherImage), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    ContentValues values = new ContentValues();
                    values.put("msgstatus", 1);
                    chatActivity.getContentResolver().update(DataProvider.messagesUri, values, "_id = ? ", new String[]{messageId});
                    Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_ImageSent), Toast.LENGTH_SHORT).show();
                    // A missing IMAGE_CREDIT is caught and logged here, so the row stays marked as
                    // sent.
                    try {
                        chatActivity.binding.creditsText.setVisibility(View.VISIBLE);
                        chatActivity.binding.creditsText.setText(chatActivity.getResources().getString(R.string.textView_Images_you_have) + ":" + jsonO2.getInt("IMAGE_CREDIT"));
                    } catch (Exception e) {
                        Log.e(chatActivity.logTag, "Error" + e.getMessage());
                    }
                    // Image uploads pass "exitfromimageshare" and GCMIntentService.flagJ to the ad
                    // call.
                    chatActivity.showInterstitialAd(chatActivity.interstitialPrefs, "exitfromimageshare", GCMIntentService.flagJ);
                } catch (Exception e3) {
                    // Invalid JSON or a missing qstatus ends up here and deletes the pending row,
                    // the same as an explicit failure.
                    Log.d(chatActivity.logTag, "errors: " + e3.getMessage());
                    chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                    Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherImage), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }


    /**
     * Every error branch deletes the pending row and shows a toast; none retries the request or
     * keeps the row for a later send.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        switch (kind){
            case 2: {
                // Kind 2 hides the upload bar before deleting; kinds 4, 6 and 8 leave the bar as
                // it is.
                chatActivity.binding.uploadProgress.hide();
                chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherAudio), Toast.LENGTH_SHORT).show();
                break;
            }
            case 4: {
                // Text-message failures use the same cannot-send toast as kinds 3, 5 and 7 in
                // onResponse.
                chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                Toast.makeText(chatActivity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                break;
            }
            case 6: {
                chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                Toast.makeText(chatActivity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                break;
            }
            case 8: {
                chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                Toast.makeText(chatActivity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                break;
            }
            case 10: {
                // For every error of this kind, the row is deleted, the video retry toast is shown
                // and the bar is hidden, whether or not the server sent a body.
                chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherVideo), Toast.LENGTH_SHORT).show();
                chatActivity.binding.uploadProgress.hide();
                final NetworkResponse networkResponse4 = volleyError.networkResponse;
                if (networkResponse4 == null) {
                    if (!volleyError.getClass().equals(TimeoutError.class)) {
                        volleyError.getClass().equals(NoConnectionError.class);
                    }
                } else {
                    final String str4 = new String(networkResponse4.data);
                    try {
                        final JSONObject jsonO5 = new JSONObject(str4);
                        jsonO5.getString("status");
                        jsonO5.getString("message");
                    } catch (Exception ex2) {
                    }
                }
                break;
            }
            case 12: {
                // Handled exactly like kind 10.
                chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
                Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherVideo), Toast.LENGTH_SHORT).show();
                chatActivity.binding.uploadProgress.hide();
                final NetworkResponse networkResponse6 = volleyError.networkResponse;
                if (networkResponse6 == null) {
                    if (!volleyError.getClass().equals(TimeoutError.class)) {
                        volleyError.getClass().equals(NoConnectionError.class);
                    }
                } else {
                    final String str6 = new String(networkResponse6.data);
                    try {
                        final JSONObject jsonO7 = new JSONObject(str6);
                        jsonO7.getString("status");
                        jsonO7.getString("message");
                    } catch (Exception ex4) {
                    }
                }
                break;
            }

           default: {
               boolean isVisible3 = ChatActivityPrivate.isActivityVisible;
               // Covers every kind that has no case here, including the odd success kinds, and
               // reports the failure as an image upload.
               chatActivity.getContentResolver().delete(DataProvider.messagesUri, "_id = ? ", new String[]{messageId});
               Toast.makeText(chatActivity, chatActivity.getResources().getString(R.string.CA_RetryAnotherImage), Toast.LENGTH_SHORT).show();
               // volleyError.getMessage() can be null, which string concatenation prints as
               // "null".
               Log.e(chatActivity.logTag, "Error" + volleyError.getMessage());
               chatActivity.binding.uploadProgress.hide();
               final NetworkResponse networkResponse = volleyError.networkResponse;
               if (networkResponse == null) {
                   if (!volleyError.getClass().equals(TimeoutError.class)) {
                       volleyError.getClass().equals(NoConnectionError.class);
                   }
               } else {
                   final String str = new String(networkResponse.data);
                   try {
                       final JSONObject jsonO = new JSONObject(str);
                       jsonO.getString("status");
                       jsonO.getString("message");
                   } catch (Exception ex) {
                       // A server body that is not JSON, or that lacks "status" or "message", is
                       // logged with its stack trace; the row has already been deleted by then.
                       Log.e(chatActivity.logTag, "Error" + ex.getMessage());
                       ex.printStackTrace();
                   }
               }
               break;
           }
        }
    }
}

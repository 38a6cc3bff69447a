/*
 * Handles the server's reply, or its failure, for requests sent from the room screen, with the
 * type code given at construction choosing the behaviour. Message-send types are 0, 1, 3, 5 and
 * any type without its own case. On success they mark the stored room message as sent by setting
 * msgstatus to 1. On a rejected, empty or unreadable reply they delete its row from
 * DataProvider.roomMessagesUri and drop it from chatAdapter. Member-admin types (7 to 12 and 14)
 * read a qstatus from a named JSON object and, on an exact "success", post a room notice through
 * activity.sendMessage. Every error reply deletes the row keyed by messageId and shows a toast.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

import org.json.JSONObject;

public final class RoomMessageSendListener implements Response.Listener, Response.ErrorListener {
    /**
     * For send types this is the local row _id used in every update and delete.
     * RoomMenuItemClickListener passes the member's nick name here, and the admin types put it
     * into their notices and toasts.
     */
    private final String messageId;
    private final RoomActivityUser activity;
    /**
     * Chooses the branch in both callbacks, so one code drives both the success and the error
     * path. Types 0 and 1 expect a JSONObject reply, every other type a String.
     */
    private final int type;


    public RoomMessageSendListener(RoomActivityUser activity, String messageId, int type) {
        this.type = type;
        this.activity = activity;
        this.messageId = messageId;
    }


    /**
     * Every branch removes the pending message by messageId, so a failed request leaves neither a
     * stored row nor a list entry for it; the branches differ only in progress handling, logging
     * and toast text.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        switch (type) {
            // Type 2 also calls hideProgress before cleaning up, and asks the user to try another
            // audio clip.
            case 2:
                activity.hideProgress();

                // The stored row and the adapter entry are both removed by the same messageId, so
                // the visible list and the content provider stay in step.
                activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                        "_id = ? ", new String[]{messageId});


                activity.chatAdapter.removeMessage(messageId);

                Toast.makeText(activity, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();

                break;
            case 4:
                activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                        "_id = ? ", new String[]{messageId});


                activity.chatAdapter.removeMessage(messageId);
                Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();

                break;
            case 6:

                activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                        "_id = ? ", new String[]{messageId});


                activity.chatAdapter.removeMessage(messageId);
                Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();


                break;
            // Type 13 logs the Volley error under the EncodeImage tag and suggests trying a
            // different image.
            case 13:

                Log.e("EncodeImage", "Volley error: " + volleyError.toString());
                activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                        "_id = ? ", new String[]{messageId});


                activity.chatAdapter.removeMessage(messageId);
                Toast.makeText(activity, R.string.CA_RetryAnotherImage, Toast.LENGTH_SHORT).show();

                break;
            // Reached by every type that has no case of its own in this method.
            default:

                activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                        "_id = ? ", new String[]{messageId});
                activity.chatAdapter.removeMessage(messageId);

                Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                break;

        }
    }


    @Override
    public void onResponse(Object o) {

        // Every cast of the reply sits outside its try block, so a reply of the wrong type throws
        // ClassCastException out of this method rather than reaching any cleanup branch.
        switch (type) {
            case 0:


                JSONObject jsonObject0 = (JSONObject) o;
                // The raw reply is logged before any check, so rejected and malformed replies also
                // appear in the log.
                Log.d("EncodeImage", "Server response: " + jsonObject0.toString());
                if (!TextUtils.isEmpty(jsonObject0.toString())) {
                    try {
                        String qstatus = jsonObject0.getString("STATUS_RES");
                        // STATUS_RES counts as success when it ends with "success": "success" and
                        // "upload_success" both mark the message sent, while "success_pending"
                        // does not.
                        if (qstatus.endsWith("success")) {
                            Log.d("EncodeImage", "Image successfully uploaded, updating message status for ID: " + messageId);
                            ContentValues values = new ContentValues();
                            values.put("msgstatus", 1);
                            activity.getContentResolver().update(DataProvider.roomMessagesUri, values, "_id = ? ",
                                    new String[]{messageId});

                            Toast.makeText(activity, activity.getResources().getString(R.string.CA_ImageSent), Toast.LENGTH_LONG).show();


                            // The credit decrease is queued only after a confirmed upload.
                            // RoomUserResponseListener type 4 shows that request's reply as the
                            // images-to-send count, and LogOnlyListener(23) is the other listener
                            // passed with it.
                            RequestQueue queue = VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue;
                            RoomDecreaseCreditRequest jsonRequest_g10 = new RoomDecreaseCreditRequest(activity
                                    , new RoomUserResponseListener(activity, 4),
                                    new com.jalvalin.randomneighborchatNew.LogOnlyListener(23));

                            queue.add(jsonRequest_g10);
                        } else {
                            // A status not ending in "success" is a rejection: the row and list
                            // entry are removed and the user is asked to try another image.
                            Log.e("EncodeImage", "Image upload failed, deleting message with ID: " + messageId);
                            activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                                    "_id = ? ", new String[]{messageId});

                            activity.chatAdapter.removeMessage(messageId);
                            Toast.makeText(activity, R.string.CA_RetryAnotherImage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        // A missing STATUS_RES key, or any exception while updating or queuing,
                        // lands here and cleans up exactly as a rejection does.
                        Log.e("EncodeImage", "Exception occurred: " + ex.getMessage());
                        activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                                "_id = ? ", new String[]{messageId});

                        activity.chatAdapter.removeMessage(messageId);
                        Toast.makeText(activity, R.string.CA_RetryAnotherImage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e("EncodeImage", "Empty server response, deleting message with ID: " + messageId);
                    activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                            "_id = ? ", new String[]{messageId});

                    activity.chatAdapter.removeMessage(messageId);
                    Toast.makeText(activity, R.string.CA_RetryAnotherImage, Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                JSONObject jsonObject = (JSONObject) o;
                // Progress is hidden before any check, so it closes on every success and failure
                // path of the audio reply.
                activity.hideProgress();


                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    try {
                        // Audio replies carry their status under qstatus rather than STATUS_RES,
                        // with the same endsWith test.
                        String qstatus = jsonObject.getString("qstatus");
                        if (qstatus.endsWith("success")) {
                            ContentValues values = new ContentValues();
                            values.put("msgstatus", 1);
                            activity.getContentResolver().update(DataProvider.roomMessagesUri, values, "_id = ? ",
                                    new String[]{messageId});

                            Toast.makeText(activity, activity.getResources().getString(R.string.CA_AudioSent), Toast.LENGTH_LONG).show();
                           int audioCredit;
                            try {
                                // The credit text is made visible before AUDIO_CREDIT is read, so
                                // a missing key leaves it visible with its earlier text. Example:
                                // AUDIO_CREDIT 5 shows the label followed by ":5".
                                activity.binding.audioCreditText.setVisibility(View.VISIBLE);
                                audioCredit = jsonObject.getInt("AUDIO_CREDIT");
                                activity.binding.audioCreditText.setText(activity.getResources().getString(R.string.textView_RoomAudio_you_have) + ":" + audioCredit);

                            } catch (Exception exx) {
                                // the credit text is left unchanged when it cannot be read
                            }
                            // The interstitial is offered only after a successful audio send,
                            // whether or not the credit could be read.
                            activity.maybeShowInterstitial();
                        } else {
                            activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                                    "_id = ? ", new String[]{messageId});

                            activity.chatAdapter.removeMessage(messageId);
                            Toast.makeText(activity, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                                "_id = ? ", new String[]{messageId});

                        activity.chatAdapter.removeMessage(messageId);
                        Toast.makeText(activity, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                            "_id = ? ", new String[]{messageId});

                    activity.chatAdapter.removeMessage(messageId);
                    Toast.makeText(activity, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
                }
                break;
            // Type 3 takes a plain-text reply: a body such as "insert_success" marks the message
            // sent with no toast, while any other body, an empty one included, deletes it with a
            // cannot-send toast.
            case 3:


                String string3 = (String) o;


                try {
                    if (!TextUtils.isEmpty(string3)) {
                        if (string3.endsWith("success")) {
                            ContentValues values = new ContentValues();
                            values.put("msgstatus", 1);
                            activity.getContentResolver().update(DataProvider.roomMessagesUri, values, "_id = ? ",
                                    new String[]{messageId});
                        } else {
                            activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                                    "_id = ? ", new String[]{messageId});

                            activity.chatAdapter.removeMessage(messageId);
                            Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                                "_id = ? ", new String[]{messageId});

                        activity.chatAdapter.removeMessage(messageId);
                        Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exxx) {
                    activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                            "_id = ? ", new String[]{messageId});

                    activity.chatAdapter.removeMessage(messageId);
                    Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                }


                break;
            case 5:


                String str5 = (String) o;


                try {
                    if (!TextUtils.isEmpty(str5)) {
                        if (str5.endsWith("success")) {
                            // Only a confirmed reply clears reply mode and hides the reply bar;
                            // after a failure both stay as they were.
                            activity.isReply = false;
                            activity.binding.replyLayout.setVisibility(View.GONE);

                            ContentValues values = new ContentValues();
                            values.put("msgstatus", 1);
                            activity.getContentResolver().update(DataProvider.roomMessagesUri, values, "_id = ? ",
                                    new String[]{messageId});
                        } else {
                            activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                                    "_id = ? ", new String[]{messageId});

                            activity.chatAdapter.removeMessage(messageId);
                            Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                                "_id = ? ", new String[]{messageId});

                        activity.chatAdapter.removeMessage(messageId);
                        Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exxxx) {
                    activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                            "_id = ? ", new String[]{messageId});

                    activity.chatAdapter.removeMessage(messageId);
                    Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                }


                break;
            case 7:
                // Hidden before parsing, so the loading view closes on every path. The expected
                // reply is {"assignSuperVisor":{"qstatus":"success"}}, and only an exact "success"
                // counts, unlike the endsWith test of the send types.
                activity.binding.loadingView.hide();

                String str = (String) o;
                try {
                    JSONObject jOBJECT1 = new JSONObject(str).getJSONObject("assignSuperVisor");
                    String status1 = jOBJECT1.getString("qstatus");
                    if (status1.equals("success")) {
                        // With messageId "nick", the notice reads "(nick) " followed by the
                        // isunassignedSuperVisor text.
                        activity.sendMessage("(" + messageId + ") " + activity.getString(R.string.isunassignedSuperVisor));
                    } else {
                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            // Type 8 leaves the loading view alone, matching menu action 0, which never shows it;
            // success needs {"kickmember":{"qstatus":"success"}}.
            case 8:


                String string = (String) o;


                try {
                    // A missing kickmember or qstatus key throws from the chained getters and ends
                    // in the retry toast.
                    if (new JSONObject(string).getJSONObject("kickmember").getString("qstatus").equals("success")) {
                        activity.sendMessage("(" + messageId + ") " + activity.getString(R.string.removeMember));
                        Toast.makeText(activity, activity.getString(R.string.kickDoneUserRoom) + " " + messageId, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception exx) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            case 9:
                activity.binding.loadingView.hide();

                String str9 = (String) o;
                try {
                    // On success a notice and a long toast both name the member; type 12 handles
                    // the same blockStatus reply in the same way.
                    JSONObject jOBJECT9 = new JSONObject(str9).getJSONObject("blockStatus");
                    String status9 = jOBJECT9.getString("qstatus");
                    if (status9.equals("success")) {
                        activity.sendMessage("(" + messageId + ") " + activity.getString(R.string.blockMember));
                        Toast.makeText(activity, activity.getString(R.string.blockDoneUserRoom) + " " + messageId, Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            case 10:
                activity.binding.loadingView.hide();

                String str10 = (String) o;
                try {
                    JSONObject jOBJECT10 = new JSONObject(str10).getJSONObject("assignSuperVisor");
                    String status10 = jOBJECT10.getString("qstatus");
                    if (status10.equals("success")) {
                        activity.sendMessage("(" + messageId + ") " + activity.getString(R.string.isassignedSuperVisor));
                    } else {
                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            case 11:
                activity.binding.loadingView.hide();

                String str11 = (String) o;
                try {
                    JSONObject jOBJECT11 = new JSONObject(str11).getJSONObject("blockStatus");
                    String status11 = jOBJECT11.getString("qstatus");
                    if (status11.equals("success")) {
                        // Unlike the other admin notices, this one starts with the current user's
                        // nickName and ends with messageId, e.g. "me", then the unblock text, then
                        // "nick".
                        activity.sendMessage(activity.nickName + " " + activity.getString(R.string.unblockMemberFrom) + " " + messageId);
                        Toast.makeText(activity, activity.getString(R.string.UnblockDoneUserRoom) + " " + messageId, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            case 12:
                activity.binding.loadingView.hide();

                String str12 = (String) o;
                try {
                    JSONObject jOBJECT12 = new JSONObject(str12).getJSONObject("blockStatus");
                    String status12 = jOBJECT12.getString("qstatus");
                    if (status12.equals("success")) {
                        activity.sendMessage("(" + messageId + ") " + activity.getString(R.string.blockMember));
                        Toast.makeText(activity, activity.getString(R.string.blockDoneUserRoom) + " " + messageId, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;

            case 14:
                // Type 14 parses the same kickmember reply as type 8, but also hides the loading
                // view.
                activity.binding.loadingView.hide();

                String str14 = (String) o;
                try {
                    JSONObject jOBJECT2 = new JSONObject(str14).getJSONObject("kickmember");
                    String status21 = jOBJECT2.getString("qstatus");
                    if (status21.equals("success")) {
                        activity.sendMessage("(" + messageId + ") " + activity.getString(R.string.removeMember));
                        Toast.makeText(activity, activity.getString(R.string.kickDoneUserRoom) + " " + messageId, Toast.LENGTH_LONG).show();


                    } else {
                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            // Handles plain-text send replies for types 2, 4, 6, 13 and every other type without
            // its own case, using the same endsWith("success") rule as type 3.
            default:
                String str2 = (String) o;


                try {
                    if (!TextUtils.isEmpty(str2)) {
                        if (str2.endsWith("success")) {
                            ContentValues values = new ContentValues();
                            values.put("msgstatus", 1);
                            activity.getContentResolver().update(DataProvider.roomMessagesUri, values, "_id = ? ",
                                    new String[]{messageId});
                        } else {
                            activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                                    "_id = ? ", new String[]{messageId});

                            activity.chatAdapter.removeMessage(messageId);
                            Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                                "_id = ? ", new String[]{messageId});
                        activity.chatAdapter.removeMessage(messageId);
                        Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exx) {
                    activity.getContentResolver().delete(DataProvider.roomMessagesUri,
                            "_id = ? ", new String[]{messageId});
                    activity.chatAdapter.removeMessage(messageId);
                    Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }


}

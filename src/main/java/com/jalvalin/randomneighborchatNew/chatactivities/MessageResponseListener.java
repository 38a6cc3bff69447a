/*
 * Handles the reply to one network request made from RoomActivity, and kind decides what the reply
 * means. For sending kinds, messageId is the _id of a local row in roomMessagesUri. Success sets
 * that row's msgstatus to 1; an error, an empty reply, a non-success status or a parse failure
 * deletes the row, removes it from chatAdapter and shows a toast. For member-management kinds,
 * messageId carries the member identifier, and a success status posts an announcement to the room
 * through sendRoomMessage. onResponse and onErrorResponse both switch on the same kind value.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;

import org.json.JSONObject;

public final class MessageResponseListener implements Response.Listener, Response.ErrorListener {
    /**
     * For sending kinds this is the row _id of the pending message. For kinds 6 to 10, 15 and the
     * onResponse default it is the member identifier placed in the announcement text and the
     * toast.
     */
    public final String messageId;
    /**
     * onResponse casts object according to this value, so it must match the request type:
     * JSONObject for 0, NetworkResponse for 13, nothing read for 6, and String for every other
     * kind.
     */
    public final int kind;
    public final RoomActivity activity;

    public MessageResponseListener(RoomActivity activity, String messageId, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        String messageId = this.messageId;
        RoomActivity activity = this.activity;
        switch (kind) {
            // Failed audio send: the row and the list item are removed, and the toast asks for
            // another audio.
            case 1:
                activity.binding.progressView.hide();
                activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                activity.chatAdapter.removeMessage(messageId);
                Toast.makeText(activity, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                boolean unused = RoomActivity.isInForeground;
                activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                activity.chatAdapter.removeMessage(messageId);
                Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                unused = RoomActivity.isInForeground;
                activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                activity.chatAdapter.removeMessage(messageId);
                Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                break;
            case 12:
                unused = RoomActivity.isInForeground;
                activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                activity.chatAdapter.removeMessage(messageId);
                Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                break;
            // Any kind other than 1, 3, 5 and 12 lands here and is reported with the image retry
            // message.
            default:
                activity.binding.progressView.hide();
                activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                activity.chatAdapter.removeMessage(messageId);
                Toast.makeText(activity, R.string.CA_RetryAnotherImage, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onResponse(Object object) {
        String messageId = this.messageId;
        RoomActivity activity = this.activity;
        switch (kind) {
            case 0:
                // The audio upload reply arrives already parsed as a JSONObject.
                JSONObject result = (JSONObject) object;
                activity.binding.progressView.hide();
                if (TextUtils.isEmpty(result.toString())) {
                    activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                    activity.chatAdapter.removeMessage(messageId);
                    Toast.makeText(activity, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject json = result;
                        // The check uses endsWith, not equals. A qstatus of "success", or any text
                        // ending in it such as "upload_success", marks the row sent; "failed" goes
                        // to the else branch and deletes the row.
                        if (json.getString("qstatus").endsWith("success")) {
                            ContentValues contentValues = new ContentValues();
                            // msgstatus 1 marks the row as sent. Rows left at 0 are the ones that
                            // InboxRefreshTask kind 0 can delete, depending on their type.
                            contentValues.put("msgstatus", 1);
                            activity.getContentResolver().update(DataProvider.roomMessagesUri, contentValues, "_id = ? ", new String[]{messageId});
                            Toast.makeText(activity, activity.getResources().getString(R.string.CA_AudioSent), Toast.LENGTH_LONG).show();

                            // Reading AUDIO_CREDIT throws if the field is missing. The empty catch
                            // stops that exception from reaching the outer catch, which would
                            // delete a row that is already marked sent.
                            try {
                                activity.binding.audioCreditText.setVisibility(View.VISIBLE);
                                activity.binding.audioCreditText.setText(activity.getResources().getString(R.string.textView_RoomAudio_you_have) + ":" + json.getInt("AUDIO_CREDIT"));
                            } catch (Exception e) {
                            }
                            // Runs only after a successful send.
                            activity.maybeShowAd();
                        } else {
                            activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                            activity.chatAdapter.removeMessage(messageId);
                            Toast.makeText(activity, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    } catch (Exception e) {
                        activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                        activity.chatAdapter.removeMessage(messageId);
                        Toast.makeText(activity, R.string.CA_RetryAnotherAudio, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Plain text send, where the reply is a raw String checked by suffix. For example,
            // "...success" keeps the row and sets msgstatus to 1, while an empty string or any
            // other text deletes it.
            case 2: {
                String response = (String) object;
                boolean unused = RoomActivity.isInForeground;
                try {
                    if (TextUtils.isEmpty(response)) {
                        activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                        activity.chatAdapter.removeMessage(messageId);
                        Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                    } else if (response.endsWith("success")) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("msgstatus", 1);
                        activity.getContentResolver().update(DataProvider.roomMessagesUri, contentValues, "_id = ? ", new String[]{messageId});
                    } else {
                        activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                        activity.chatAdapter.removeMessage(messageId);
                        Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                    activity.chatAdapter.removeMessage(messageId);
                    Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Same as kind 2, except that success also turns off reply mode and hides the reply
            // bar. On failure, reply mode is left as it was.
            case 4: {
                String response = (String) object;
                boolean unused = RoomActivity.isInForeground;
                try {
                    if (TextUtils.isEmpty(response)) {
                        activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                        activity.chatAdapter.removeMessage(messageId);
                        Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                    } else if (response.endsWith("success")) {
                        activity.isReplyMode = false;
                        activity.binding.replyLayout.setVisibility(View.GONE);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("msgstatus", 1);
                        activity.getContentResolver().update(DataProvider.roomMessagesUri, contentValues, "_id = ? ", new String[]{messageId});
                    } else {
                        activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                        activity.chatAdapter.removeMessage(messageId);
                        Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                    activity.chatAdapter.removeMessage(messageId);
                    Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // The reply body is ignored, and the kick is announced as soon as any response
            // arrives. For example, messageId "m7" sends "(m7) " followed by the removeMember
            // text. The catch covers an exception from sendRoomMessage or from the string lookups.
            case 6: {
                boolean unused = RoomActivity.isInForeground;
                try {
                    activity.sendRoomMessage("(" + messageId + ") " + activity.getString(R.string.removeMember));
                    Toast.makeText(activity, activity.getString(R.string.kickDoneUserRoom) + " " + messageId, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Unblock parses {"blockStatus":{"qstatus":...}} and needs an exact "success", unlike
            // the endsWith checks above. A malformed body throws JSONException and gets the same
            // retry toast as a non-success status.
            case 7: {
                String response = (String) object;
                activity.binding.progressView.hide();
                try {
                    if (new JSONObject(response).getJSONObject("blockStatus").getString("qstatus").equals("success")) {
                        // Unlike the other announcements, this one starts with the current user's
                        // nickName and puts messageId last.
                        activity.sendRoomMessage(activity.nickName + " " + activity.getString(R.string.unblockMemberFrom) + " " + messageId);
                        Toast.makeText(activity, activity.getString(R.string.UnblockDoneUserRoom) + " " + messageId, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Kinds 8 and 10 both read assignSuperVisor.qstatus. Kind 8 announces the member as
            // unassigned and kind 10 as assigned; neither shows a success toast.
            case 8: {
                String response = (String) object;
                activity.binding.progressView.hide();
                try {
                    if (new JSONObject(response).getJSONObject("assignSuperVisor").getString("qstatus").equals("success")) {
                        activity.sendRoomMessage("(" + messageId + ") " + activity.getString(R.string.isunassignedSuperVisor));
                    } else {
                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Kind 9 and the default branch run the same block flow on blockStatus.qstatus.
            case 9: {
                String response = (String) object;
                activity.binding.progressView.hide();
                try {
                    if (new JSONObject(response).getJSONObject("blockStatus").getString("qstatus").equals("success")) {
                        activity.sendRoomMessage("(" + messageId + ") " + activity.getString(R.string.blockMember));
                        Toast.makeText(activity, activity.getString(R.string.blockDoneUserRoom) + " " + messageId, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 10: {
                String response = (String) object;
                activity.binding.progressView.hide();
                try {
                    if (new JSONObject(response).getJSONObject("assignSuperVisor").getString("qstatus").equals("success")) {
                        activity.sendRoomMessage("(" + messageId + ") " + activity.getString(R.string.isassignedSuperVisor));
                    } else {
                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Like kind 2, except that an empty reply does nothing: the row keeps msgstatus 0,
            // stays in the list and gets no toast.
            case 11:
                String str = (String) object;
                boolean unused = RoomActivity.isInForeground;
                try {
                    if (!TextUtils.isEmpty(str)) {
                        if (str.endsWith("success")) {
                            ContentValues contentValues2 = new ContentValues();
                            contentValues2.put("msgstatus", 1);
                            activity.getContentResolver().update(DataProvider.roomMessagesUri, contentValues2, "_id = ? ", new String[]{messageId});
                        } else {
                            activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                            activity.chatAdapter.removeMessage(messageId);
                            Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e3) {
                    activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                    activity.chatAdapter.removeMessage(messageId);
                    Toast.makeText(activity, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 13:
                // The image upload reply comes as a raw NetworkResponse. Its data is decoded with
                // the platform default charset, once for the empty check and again for parsing.
                NetworkResponse networkResponse = (NetworkResponse) object;
                activity.binding.progressView.hide();
                String body = new String(networkResponse.data);
                activity.binding.progressView.hide();
                if (TextUtils.isEmpty(body)) {
                    activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                    activity.chatAdapter.removeMessage(messageId);
                    Toast.makeText(activity, R.string.CA_RetryAnotherImage, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject imageResult = new JSONObject(new String(networkResponse.data));
                        // Uses the same suffix rule as the audio case. On success, IMAGE_CREDIT
                        // updates imageCreditText, and a missing field is swallowed by the inner
                        // catch so the row stays marked sent.
                        if (imageResult.getString("qstatus").endsWith("success")) {
                            ContentValues contentValues3 = new ContentValues();
                            contentValues3.put("msgstatus", 1);
                            activity.getContentResolver().update(DataProvider.roomMessagesUri, contentValues3, "_id = ? ", new String[]{messageId});
                            Toast.makeText(activity, activity.getResources().getString(R.string.CA_ImageSent), Toast.LENGTH_LONG).show();

                            try {
                                activity.binding.imageCreditText.setVisibility(View.VISIBLE);
                                activity.binding.imageCreditText.setText(activity.getResources().getString(R.string.textView_ImagesToSend) + ":" + imageResult.getInt("IMAGE_CREDIT"));
                            } catch (Exception e2) {
                            }
                            activity.maybeShowAd();
                        } else {
                            activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                            activity.chatAdapter.removeMessage(messageId);
                            Toast.makeText(activity, R.string.CA_RetryAnotherImage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e4) {
                        activity.getContentResolver().delete(DataProvider.roomMessagesUri, "_id = ? ", new String[]{messageId});
                        activity.chatAdapter.removeMessage(messageId);
                        Toast.makeText(activity, R.string.CA_RetryAnotherImage, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Kick parses kickmember.qstatus. Only an exact "success" posts the removeMember
            // announcement and shows the toast.
            case 15: {
                String response = (String) object;
                activity.binding.progressView.hide();
                try {
                    if (new JSONObject(response).getJSONObject("kickmember").getString("qstatus").equals("success")) {
                        activity.sendRoomMessage("(" + messageId + ") " + activity.getString(R.string.removeMember));
                        Toast.makeText(activity, activity.getString(R.string.kickDoneUserRoom) + " " + messageId, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // Every kind without its own case here, such as 1, 3, 5 or 12, is handled as a block
            // reply, the same as kind 9.
            default: {
                String response = (String) object;
                activity.binding.progressView.hide();
                try {
                    if (new JSONObject(response).getJSONObject("blockStatus").getString("qstatus").equals("success")) {
                        activity.sendRoomMessage("(" + messageId + ") " + activity.getString(R.string.blockMember));
                        Toast.makeText(activity, activity.getString(R.string.blockDoneUserRoom) + " " + messageId, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.pleaseTryAgain, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}

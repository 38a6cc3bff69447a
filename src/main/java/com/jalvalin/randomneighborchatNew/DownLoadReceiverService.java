/*
 * Handles a broadcast carrying a download id by looking up the matching downloads row, marking it
 * as no longer downloading and turning it into a received media message. From that row it builds a
 * CallerInfo, and saveCallerRecord writes it into recent chats with an unread count. It then
 * updates the message status through GCMIntentService, flags the sender in contacts and posts to
 * the static buses. messageUpdates gets each processed message, while each refresh bus is posted
 * only while its screen's isActive flag is set. A notification for an image, audio or video ends
 * the flow.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import androidx.lifecycle.LiveData;

import sd.ChatMessage;
import sd.EventBus;
import sd.CallerInfo;

public class DownLoadReceiverService extends BroadcastReceiver {
    /**
     * Set at the start of onReceive; saveCallerRecord reads it, so it may only be called after
     * onReceive has stored it.
     */
    public Context context;

    public static final String TAG = "DownLoadReceiverService";

    /**
     * Static, so each bus is shared by every receiver instance and by whoever reads it through the
     * getters below.
     */
    public static final EventBus messageUpdates = new EventBus();

    /**
     * downloadRefresh, chatRefresh, mainRefresh and roomRefresh only ever receive the string
     * "refresh" from this class.
     */
    public static final EventBus downloadRefresh = new EventBus();

    public static final EventBus chatRefresh = new EventBus();

    public static final EventBus mainRefresh = new EventBus();

    public static final EventBus roomRefresh = new EventBus();

    /**
     * Each getter returns the bus field itself, typed as LiveData for observers.
     */
    public static final LiveData getMainRefresh() {
        return mainRefresh;
    }

    public static final LiveData getChatRefresh() {
        return chatRefresh;
    }

    public static final LiveData getRoomRefresh() {
        return roomRefresh;
    }

    public static final LiveData getMessageUpdates() {
        return messageUpdates;
    }

    public static final LiveData getDownloadRefresh() {
        return downloadRefresh;
    }

    // Replaces the caller's row, raising its unread count; starts again at 1 when no valid count exists.
    public final void saveCallerRecord(CallerInfo callerInfo, int messageType) {
        // Reads only the count column of the caller's existing row, matched by email through a
        // bound selection argument.
        Context context2 = this.context;
        Cursor cursor = context2.getContentResolver().query(DataProvider.RECENT_CHATS_URI, new String[] { "count" }, "email = ? ", new String[] { callerInfo.getEmail() }, null);
        // A null cursor and an empty cursor both end in a fresh row with count 1, through separate
        // branches below.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // A null or non-numeric count makes parseInt throw, which sends control to the
                // catch below and resets the count to 1.
                String countText = cursor.getString(cursor.getColumnIndex("count"));
                try {
                    // For a stored count of "3", count becomes 4, and the flag reads " (4) "
                    // followed by the GCMINtentService_tabToRead text.
                    int count = Integer.parseInt(countText) + 1;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("name", callerInfo.getName());
                    contentValues.put("email", callerInfo.getEmail());
                    contentValues.put("gender", callerInfo.getGender());
                    contentValues.put("age", Integer.valueOf(callerInfo.getAge()));
                    contentValues.put("gcm_regid", callerInfo.getRegId());
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(" (");
                    stringBuilder.append(count);
                    stringBuilder.append(") ");
                    stringBuilder.append(this.context.getResources().getString(R.string.GCMINtentService_tabToRead));
                    contentValues.put("flag", stringBuilder.toString());
                    contentValues.put("avatar", callerInfo.getAvatar());
                    contentValues.put("rank", callerInfo.getRank());
                    contentValues.put("activitylevel", callerInfo.getActivityLevel());
                    contentValues.put("device_id", callerInfo.getDeviceId());
                    contentValues.put("count", Integer.valueOf(count));
                    // msgtype stores the value chosen in onReceive: 2, 3 or 4 for an image, audio
                    // or video.
                    contentValues.put("msgtype", Integer.valueOf(messageType));
                    // Deleting the caller's rows before inserting leaves one row per email that
                    // carries the new count, so no update path is needed.
                    this.context.getContentResolver().delete(DataProvider.RECENT_CHATS_URI, "email = ? ", new String[] { callerInfo.getEmail() });
                    this.context.getContentResolver().insert(DataProvider.RECENT_CHATS_URI, contentValues);
                } catch (Exception exception) {
                    // Any exception in the try lands here, not only a parse failure but also one
                    // from the delete or insert, and the row is rewritten with count 1.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("name", callerInfo.getName());
                    contentValues.put("email", callerInfo.getEmail());
                    contentValues.put("gender", callerInfo.getGender());
                    contentValues.put("age", Integer.valueOf(callerInfo.getAge()));
                    contentValues.put("gcm_regid", callerInfo.getRegId());
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(" (1) ");
                    stringBuilder.append(this.context.getResources().getString(R.string.GCMINtentService_tabToRead));
                    contentValues.put("flag", stringBuilder.toString());
                    contentValues.put("avatar", callerInfo.getAvatar());
                    contentValues.put("rank", callerInfo.getRank());
                    contentValues.put("activitylevel", callerInfo.getActivityLevel());
                    contentValues.put("device_id", callerInfo.getDeviceId());
                    contentValues.put("count", Integer.valueOf(1));
                    contentValues.put("msgtype", Integer.valueOf(messageType));
                    this.context.getContentResolver().delete(DataProvider.RECENT_CHATS_URI, "email = ? ", new String[] { callerInfo.getEmail() });
                    this.context.getContentResolver().insert(DataProvider.RECENT_CHATS_URI, contentValues);
                }
            } else {
                // No row exists for this email yet, so the caller starts at one unread item.
                ContentValues contentValues = new ContentValues();
                contentValues.put("name", callerInfo.getName());
                contentValues.put("email", callerInfo.getEmail());
                contentValues.put("gender", callerInfo.getGender());
                contentValues.put("age", Integer.valueOf(callerInfo.getAge()));
                contentValues.put("gcm_regid", callerInfo.getRegId());
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(" (1) ");
                stringBuilder.append(this.context.getResources().getString(R.string.GCMINtentService_tabToRead));
                contentValues.put("flag", stringBuilder.toString());
                contentValues.put("avatar", callerInfo.getAvatar());
                contentValues.put("rank", callerInfo.getRank());
                contentValues.put("activitylevel", callerInfo.getActivityLevel());
                contentValues.put("device_id", callerInfo.getDeviceId());
                contentValues.put("count", Integer.valueOf(1));
                contentValues.put("msgtype", Integer.valueOf(messageType));
                this.context.getContentResolver().delete(DataProvider.RECENT_CHATS_URI, "email = ? ", new String[] { callerInfo.getEmail() });
                this.context.getContentResolver().insert(DataProvider.RECENT_CHATS_URI, contentValues);
            }
            // Closed only on this branch, because the other branch has no cursor.
            cursor.close();
        } else {
            // The query returned no cursor, and the row is still written with count 1.
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", callerInfo.getName());
            contentValues.put("email", callerInfo.getEmail());
            contentValues.put("gender", callerInfo.getGender());
            contentValues.put("age", Integer.valueOf(callerInfo.getAge()));
            contentValues.put("gcm_regid", callerInfo.getRegId());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(" (1) ");
            stringBuilder.append(this.context.getResources().getString(R.string.GCMINtentService_tabToRead));
            contentValues.put("flag", stringBuilder.toString());
            contentValues.put("avatar", callerInfo.getAvatar());
            contentValues.put("rank", callerInfo.getRank());
            contentValues.put("activitylevel", callerInfo.getActivityLevel());
            contentValues.put("device_id", callerInfo.getDeviceId());
            contentValues.put("count", Integer.valueOf(1));
            contentValues.put("msgtype", Integer.valueOf(messageType));
            this.context.getContentResolver().delete(DataProvider.RECENT_CHATS_URI, "email = ? ", new String[] { callerInfo.getEmail() });
            this.context.getContentResolver().insert(DataProvider.RECENT_CHATS_URI, contentValues);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String callerActivityLevel;
        String type;
        Log.d(TAG, "onReceive Called");
        // Stored first so that saveCallerRecord, which reads this.context, sees the current
        // context.
        this.context = context;
        // A missing extra gives -1, which is then queried as the text "-1".
        long downloadId = intent.getLongExtra("extra_download_id", -1L);
        Cursor cursor = context.getContentResolver().query(DataProvider.DOWNLOADS_URI, null, "downloadid = ? ", new String[] { String.valueOf(downloadId) }, null);
        // Only the first matching row is processed; with no match the method just closes the
        // cursor.
        if (cursor.moveToFirst()) {
            String callerGender;
            String incomingMsgId;
            String callerRegId;
            String callerName;
            String callerAvatar;
            String callerRank;
            String callerDeviceId;
            try {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                incomingMsgId = cursor.getString(cursor.getColumnIndex("incomingmsgid"));
                String senderEmail = cursor.getString(cursor.getColumnIndex("senderEmail"));
                callerRegId = cursor.getString(cursor.getColumnIndex("callerregid"));
                String imageId = cursor.getString(cursor.getColumnIndex("imageid"));
                callerName = cursor.getString(cursor.getColumnIndex("callername"));
                String callerAge = cursor.getString(cursor.getColumnIndex("callerage"));
                callerGender = cursor.getString(cursor.getColumnIndex("callergender"));
                callerAvatar = cursor.getString(cursor.getColumnIndex("calleravatar"));
                callerRank = cursor.getString(cursor.getColumnIndex("callerrank"));
                callerActivityLevel = cursor.getString(cursor.getColumnIndex("calleractivitylevel"));
                callerDeviceId = cursor.getString(cursor.getColumnIndex("callerdeviceid"));
                cursor.getString(cursor.getColumnIndex("message"));
                type = cursor.getString(cursor.getColumnIndex("type"));
                ContentValues contentValues = new ContentValues();
                // The row is marked as not downloading before any parsing, so a failure further
                // down still leaves isdownloading at "0".
                contentValues.put("isdownloading", "0");
                context.getContentResolver().update(DataProvider.DOWNLOADS_URI, contentValues, "downloadid = ? ", new String[] { String.valueOf(downloadId) });
                CallerInfo callerInfo = new CallerInfo();
                callerInfo.setName(callerName);
                callerInfo.setEmail(senderEmail);
                callerInfo.setGender(callerGender);
                // parseInt throws on a null or non-numeric age; the catch at the end logs it, and
                // none of the later steps run.
                callerInfo.setAge(Integer.parseInt(callerAge));
                callerInfo.setRegId(callerRegId);
                callerInfo.setAvatar(callerAvatar);
                callerInfo.setRank(callerRank);
                callerInfo.setActivityLevel(callerActivityLevel);
                callerInfo.setDeviceId(callerDeviceId);
                // type "2" is an image, "4" audio and "8" video
                int i = -1;
                // 50, 52 and 56 are the hash codes of the one-character strings "2", "4" and "8",
                // and equals() confirms each match. For example, type "4" hashes to 52 and equals
                // "4", so i becomes 1 and the row is saved with msgtype 3. Another type such as
                // "3" leaves i at -1, so no recent-chats row and no notification follow, though
                // status, contacts and buses are still updated. A null type throws here and is
                // caught below.
                int hashCode = type.hashCode();
                if (hashCode != 50) {
                    if (hashCode != 52) {
                        if (hashCode == 56 && type.equals("8"))
                            i = 2;
                    } else if (type.equals("4")) {
                        i = 1;
                    }
                } else if (type.equals("2")) {
                    i = 0;
                }
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2)
                            saveCallerRecord(callerInfo, 4);
                    } else {
                        saveCallerRecord(callerInfo, 3);
                    }
                } else {
                    saveCallerRecord(callerInfo, 2);
                }
                // Runs for every type, including unmatched ones, with the status value "2" and the
                // sender's reg id.
                GCMIntentService.updateMessageStatus(context, incomingMsgId, "2", callerRegId);
                // Takes the downloads row's _id and imageid values alongside the sender's email
                // and the incoming message id.
                GCMIntentService.storeDestMessageIdForImage(context, id, senderEmail, incomingMsgId, imageId);
                ContentValues contentValues1 = new ContentValues();
                // Sets the contacts flag to the bare GCMINtentService_tabToRead text, without the
                // count prefix used in recent chats; updated counts the contact rows matched by
                // the sender's email.
                contentValues1.put("flag", this.context.getResources().getString(R.string.GCMINtentService_tabToRead));
                int updated = this.context.getContentResolver().update(DataProvider.CONTACTS_URI, contentValues1, "email = ? ", new String[] { senderEmail });
                // The ChatMessage carries only the email, name, message id and downloads row id.
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setEmail(senderEmail);
                chatMessage.setName(callerName);
                chatMessage.setMessageId(incomingMsgId);
                chatMessage.setId(id);
                messageUpdates.post(chatMessage);
                // downloadRefresh also needs the contacts update to have matched at least one row;
                // the other refresh buses depend only on their screen's isActive flag.
                if (ChatState.isActive && updated > 0)
                    downloadRefresh.post("refresh");
                // chatRefresh is gated by FriendsState, not ChatState.
                if (FriendsState.isActive)
                    chatRefresh.post("refresh");
                if (MainActivity2.isActive)
                    mainRefresh.post("refresh");
                if (RoomActivity.isActive)
                    roomRefresh.post("refresh");
                // Age goes in as the raw column text, not the int set on CallerInfo.
                String[] callerDetails = { senderEmail, callerName, callerGender, callerAge, callerRegId, callerAvatar, callerRank, callerActivityLevel, callerDeviceId };
                // Recomputes the same index as the first dispatch, since type has not changed, to
                // pick the notification prompt.
                i = -1;
                hashCode = type.hashCode();
                if (hashCode != 50) {
                    if (hashCode != 52) {
                        if (hashCode == 56 && type.equals("8"))
                            i = 2;
                    } else if (type.equals("4")) {
                        i = 1;
                    }
                } else if (type.equals("2")) {
                    i = 0;
                }
                // Image, audio and video each get their own prompt string; any other type shows no
                // notification.
                if (i == 0) {
                    GCMIntentService.showNotification(this.context, callerName, context.getString(R.string.recImagePrmpt), callerDetails);
                } else if (i == 1) {
                    GCMIntentService.showNotification(this.context, callerName, context.getString(R.string.recAudioPrmpt), callerDetails);
                } else if (i == 2) {
                    GCMIntentService.showNotification(this.context, callerName, context.getString(R.string.recVideoPrmpt), callerDetails);
                }
            } catch (Exception exception) {
                // Logs the failure with the download id and swallows it, so the broadcast ends
                // normally and steps done before the failure stay in place.
                Log.e(TAG, "Failed to process completed download " + downloadId, exception);
            }
        }
        // Reached whether or not a row matched and whether or not processing failed, since the
        // catch keeps exceptions inside.
        cursor.close();
    }
}

package com.jalvalin.randomneighborchatNew.downloadutils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.jalvalin.randomneighborchatNew.ChatActivityIntent;
import com.jalvalin.randomneighborchatNew.NewMsgItem;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.chatactivities.RoomActivity;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.mytabs.FavoriteChatListFragment;
import com.jalvalin.randomneighborchatNew.mytabs.IncomingMessagesFragment;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

/**
 * Handles download-complete broadcasts. It finds the message row whose downloadid matches, moves
 * the sender to the top of the new-messages list, and posts refresh events to whichever screens
 * report themselves active. The events are static, so observers subscribe without holding a
 * receiver instance.
 */
@SuppressLint({})
public class DownLoadReceiverService extends BroadcastReceiver {
    // Set at the start of each onReceive; upsertChatRecord reads it and must not run before that.
    public Context context;
    public static final SingleMediatorLiveEvent incomingRefreshEvent = new SingleMediatorLiveEvent();
    public static final SingleMediatorLiveEvent roomRefreshEvent = new SingleMediatorLiveEvent();
    public static final SingleMediatorLiveEvent favoriteRefreshEvent = new SingleMediatorLiveEvent();
    public static final SingleMediatorLiveEvent mainRefreshEvent = new SingleMediatorLiveEvent();
    public static final SingleMediatorLiveEvent chatIntentEvent = new SingleMediatorLiveEvent();

    // Replaces the sender's row in the new-messages table, keyed by email. An existing row's count
    // goes up by one; otherwise the count starts at 1. For example, a stored count "3" becomes
    // count 4 with flag " (4) " followed by the tap-to-read text.
    public final void upsertChatRecord(final NewMsgItem newMsgItem, int chatType) {
        final Cursor cursor = context.getContentResolver().query(DataProvider.myNewMessagesUri, new String[]{"count"}, "email = ? ", new String[]{newMsgItem.email}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                //exists in chat list cursor
                String currCount = cursor.getString(cursor.getColumnIndex("count"));
                // If the stored count is null or not a number, parseInt throws and the row is
                // rewritten with count 1.
                try {
                    int newCOunt = Integer.parseInt(currCount);
                    newCOunt += 1;
                    ContentValues inputValues = new ContentValues();
                    inputValues.put("name", newMsgItem.name);
                    inputValues.put("email", newMsgItem.email);
                    inputValues.put("gender", newMsgItem.gender);
                    inputValues.put("age", newMsgItem.age);
                    inputValues.put("gcm_regid", newMsgItem.gcmRegId);
                    inputValues.put("flag", " (" + newCOunt + ") " + context.getResources().getString(R.string.GCMINtentService_tabToRead));
                    inputValues.put("avatar", newMsgItem.avatar);
                    inputValues.put("rank", newMsgItem.rank);
                    inputValues.put("activitylevel", newMsgItem.activityLevel);
                    inputValues.put("device_id", newMsgItem.deviceId);
                    inputValues.put("count", newCOunt);
                    inputValues.put("msgtype", chatType);
                    // This deletes and re-inserts instead of updating, so any column not put above
                    // falls back to its table default.
                    context.getContentResolver().delete(DataProvider.myNewMessagesUri, "email = ? ", new String[]{newMsgItem.email});
                    context.getContentResolver().insert(DataProvider.myNewMessagesUri, inputValues);
                } catch (Exception e) {
                    ContentValues inputValues = new ContentValues();
                    inputValues.put("name", newMsgItem.name);
                    inputValues.put("email", newMsgItem.email);
                    inputValues.put("gender", newMsgItem.gender);
                    inputValues.put("age", newMsgItem.age);
                    inputValues.put("gcm_regid", newMsgItem.gcmRegId);
                    inputValues.put("flag", " (1) " + context.getResources().getString(R.string.GCMINtentService_tabToRead));
                    inputValues.put("avatar", newMsgItem.avatar);
                    inputValues.put("rank", newMsgItem.rank);
                    inputValues.put("activitylevel", newMsgItem.activityLevel);
                    inputValues.put("device_id", newMsgItem.deviceId);
                    inputValues.put("count", 1);
                    inputValues.put("msgtype", chatType);
                    context.getContentResolver().delete(DataProvider.myNewMessagesUri, "email = ? ", new String[]{newMsgItem.email});
                    context.getContentResolver().insert(DataProvider.myNewMessagesUri, inputValues);
                }
            } else {
                //not in chat list cursor so inserting...
                ContentValues inputValues = new ContentValues();
                inputValues.put("name", newMsgItem.name);
                inputValues.put("email", newMsgItem.email);
                inputValues.put("gender", newMsgItem.gender);
                inputValues.put("age", newMsgItem.age);
                inputValues.put("gcm_regid", newMsgItem.gcmRegId);
                inputValues.put("flag", " (1) " + context.getResources().getString(R.string.GCMINtentService_tabToRead));
                inputValues.put("avatar", newMsgItem.avatar);
                inputValues.put("rank", newMsgItem.rank);
                inputValues.put("activitylevel", newMsgItem.activityLevel);
                inputValues.put("device_id", newMsgItem.deviceId);
                inputValues.put("count", 1);
                inputValues.put("msgtype", chatType);
                context.getContentResolver().delete(DataProvider.myNewMessagesUri, "email = ? ", new String[]{newMsgItem.email});
                context.getContentResolver().insert(DataProvider.myNewMessagesUri, inputValues);
            }
            cursor.close();
        } else {
            ContentValues inputValues = new ContentValues();
            inputValues.put("name", newMsgItem.name);
            inputValues.put("email", newMsgItem.email);
            inputValues.put("gender", newMsgItem.gender);
            inputValues.put("age", newMsgItem.age);
            inputValues.put("gcm_regid", newMsgItem.gcmRegId);
            inputValues.put("flag", " (1) " + context.getResources().getString(R.string.GCMINtentService_tabToRead));
            inputValues.put("avatar", newMsgItem.avatar);
            inputValues.put("rank", newMsgItem.rank);
            inputValues.put("activitylevel", newMsgItem.activityLevel);
            inputValues.put("device_id", newMsgItem.deviceId);
            inputValues.put("count", 1);
            inputValues.put("msgtype", chatType);
            context.getContentResolver().delete(DataProvider.myNewMessagesUri, "email = ? ", new String[]{newMsgItem.email});
            context.getContentResolver().insert(DataProvider.myNewMessagesUri, inputValues);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d("DownLoadReceiverService", "onReceive Called");
        this.context = context;
        // Without the extra this is -1, which is expected to match no downloadid, so nothing but
        // the close below happens.
        final long downloadId = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        Log.d("DownLoadReceiverService", "download complete for:" + downloadId);
        Cursor downloadCursor;
        downloadCursor = context.getContentResolver().query(DataProvider.messagesUri, null, "downloadid = ? ", new String[]{String.valueOf(downloadId)}, null);
        // Only the first row with this download id is handled.
        if (downloadCursor.moveToFirst()) {
            String rowid;
            String incomingmsgid;
            String emailFromServer;
            String gcmidFromServer;
            String imageid;
            String name;
            String age;
            String gender;
            String avatar;
            String rank;
            String activitylevel;
            String deviceid;
            String msgtype;
            // If any read fails, the cursor is closed and the method returns before anything is
            // written.
            try {
                rowid = downloadCursor.getString(downloadCursor.getColumnIndex("_id"));
                incomingmsgid = downloadCursor.getString(downloadCursor.getColumnIndex("incomingmsgid"));
                emailFromServer = downloadCursor.getString(downloadCursor.getColumnIndex("senderEmail"));
                gcmidFromServer = downloadCursor.getString(downloadCursor.getColumnIndex("callerregid"));
                imageid = downloadCursor.getString(downloadCursor.getColumnIndex("imageid"));
                name = downloadCursor.getString(downloadCursor.getColumnIndex("callername"));
                age = downloadCursor.getString(downloadCursor.getColumnIndex("callerage"));
                gender = downloadCursor.getString(downloadCursor.getColumnIndex("callergender"));
                avatar = downloadCursor.getString(downloadCursor.getColumnIndex("calleravatar"));
                rank = downloadCursor.getString(downloadCursor.getColumnIndex("callerrank"));
                activitylevel = downloadCursor.getString(downloadCursor.getColumnIndex("calleractivitylevel"));
                deviceid = downloadCursor.getString(downloadCursor.getColumnIndex("callerdeviceid"));
                downloadCursor.getString(downloadCursor.getColumnIndex("message"));
                msgtype = downloadCursor.getString(downloadCursor.getColumnIndex("type"));
            } catch (Exception ex) {
                if (downloadCursor != null) downloadCursor.close();
                return;
            }
            try {
                ContentValues inputValues1 = new ContentValues();
                inputValues1.put("isdownloading", "0");
                // This runs first, so if a later step fails (for example a non-numeric age), the
                // rows are still marked as not downloading.
                context.getContentResolver().update(DataProvider.messagesUri, inputValues1, "downloadid = ? ", new String[]{String.valueOf(downloadId)});


                NewMsgItem newMsgItem = new NewMsgItem();
                newMsgItem.name = name;
                newMsgItem.email = emailFromServer;
                newMsgItem.gender = gender;
                // The age must parse as an int. Otherwise the outer catch logs the failure and
                // skips every step below, including the notification.
                newMsgItem.age = Integer.parseInt(age);
                newMsgItem.gcmRegId = gcmidFromServer;
                newMsgItem.avatar = avatar;
                newMsgItem.rank = rank;
                newMsgItem.activityLevel = activitylevel;
                newMsgItem.deviceId = deviceid;

                // message type: "2" image, "4" audio, "8" video
                switch (msgtype) {
                    case "2":
                        upsertChatRecord(newMsgItem, 2);
                        break;
                    case "4":
                        upsertChatRecord(newMsgItem, 3);
                        break;
                    case "8":
                        upsertChatRecord(newMsgItem, 4);
                        break;
                }

                GCMIntentService.sendMessageDeliveryRequest(context, incomingmsgid, gcmidFromServer);

                GCMIntentService.sendMessageStatusRequest(context, rowid, emailFromServer, incomingmsgid, imageid);

                // update flag for favorite chat list
                ContentValues inputValues = new ContentValues();
                inputValues.put("flag", context.getResources().getString(R.string.GCMINtentService_tabToRead));
                // The count of matched contacts decides below whether the favorites list needs a
                // refresh.
                int rowCount = context.getContentResolver().update(DataProvider.myContactsUri, inputValues, "email = ? ", new String[]{emailFromServer});

                ChatActivityIntent newMsgItem2 = new ChatActivityIntent();
                newMsgItem2.email = emailFromServer;
                newMsgItem2.name = name;
                newMsgItem2.outgoingId = incomingmsgid;
                newMsgItem2.messageId = rowid;

                // This is posted whatever screen is showing; only the refresh events below depend
                // on the screen state.
                chatIntentEvent.postValue(newMsgItem2);

                // Favorites refresh only when that screen is started and the sender actually
                // exists in contacts.
                if (FavoriteChatListFragment.isStarted && rowCount > 0) {
                    favoriteRefreshEvent.postValue("refresh");
                }

                if (IncomingMessagesFragment.isVisible) {
                    incomingRefreshEvent.postValue("refresh");
                }

                if (MainActivity2.isInForeground) {
                    mainRefreshEvent.postValue("refresh");
                }

                if (RoomActivity.isInForeground) {
                    roomRefreshEvent.postValue("refresh");
                }

                // These are positional: email, name, gender, age, regid, avatar, rank, activity
                // level, device id. Keep this order in step with the code that reads it.
                String[] myTaskParams = {emailFromServer, name, gender, age, gcmidFromServer, avatar, rank, activitylevel, deviceid};
                switch (msgtype) {
                    case "2":
                        GCMIntentService.showPrivateChatNotification(this.context, name, context.getString(R.string.recImagePrmpt), myTaskParams);
                        break;
                    case "4":
                        GCMIntentService.showPrivateChatNotification(this.context, name, context.getString(R.string.recAudioPrmpt), myTaskParams);
                        break;
                    case "8":
                        GCMIntentService.showPrivateChatNotification(this.context, name, context.getString(R.string.recVideoPrmpt), myTaskParams);
                        break;
                }

            } catch (Exception e) {
                Log.e("DownLoadReceiverService", "processing failed for download:" + downloadId, e);
            }
        }
        // Closes the cursor on both the found and not-found paths; the early return above closes
        // it itself.
        downloadCursor.close();
    }

}

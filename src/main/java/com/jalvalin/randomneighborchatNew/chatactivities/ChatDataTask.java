/*
 * Runs content-provider work for the chat partner named by the activity's email field. Mode 0
 * deletes some of that partner's messages. Any other mode rewrites the partner's row in the
 * history table from the activity's current fields, then asks the history tab to refresh when that
 * tab is started. Exceptions in the second mode are caught, so a failed query or write ends the
 * task quietly.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.mytabs.HistoryContactsFragment;

public final class ChatDataTask implements Runnable {

    public final int mode;
    public final ChatActivityPrivate activity;

    public ChatDataTask(ChatActivityPrivate activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ChatActivityPrivate ca = activity;
        switch (mode) {
            case 0:
                // The same email is bound to both placeholders, so rows where the partner is
                // either sender or receiver match; only types 1, 3, 5, 7 and 9 with msgstatus 0
                // are removed.
                ca.getContentResolver().delete(DataProvider.messagesUri,
                        "(senderEmail = ? or receiverEmail = ? ) "
                                + " AND type in (1,3,5,7,9) AND msgstatus = 0 ",
                        new String[]{ca.email,
                                ca.email});
                break;
            default:
                // Replaces the stored contact entry with the current chat partner's data
                Cursor cursor;
                boolean contactExists;
                // If the query throws, including when moveToFirst is called on a null cursor, the
                // task returns before anything is deleted or inserted.
                try {
                    cursor = ca.getContentResolver().query(DataProvider.myHistoryUri, null,
                            "email = ? ", new String[]{String.valueOf(ca.email)}, null);
                    contactExists = cursor.moveToFirst();
                } catch (Exception e) {
                    return;
                }
                try {
                    // Rows are deleted and then inserted instead of updated, so every column is
                    // replaced with the activity's current values.
                    if (contactExists) {
                        ca.getContentResolver().delete(DataProvider.myHistoryUri, "email = ? ", new String[]{ca.email});
                    }
                    ContentValues values = new ContentValues();
                    values.put("name", ca.name);
                    values.put("email", ca.email);
                    values.put("gender", ca.gender);
                    values.put("age", ca.age);
                    values.put("gcm_regid", ca.regId);
                    values.put("loclong", ca.longitude);
                    values.put("flag", "");
                    values.put("loclat", ca.latitude);
                    values.put("avatar", ca.avatarId);
                    values.put("rank", ca.rank);
                    values.put("activitylevel", ca.activityLevel);
                    values.put("device_id", ca.deviceId);
                    ca.getContentResolver().insert(DataProvider.myHistoryUri, values);
                    // The refresh event is posted only while the history tab reports that it has
                    // started; otherwise the new row is picked up whenever that tab next reads the
                    // table.
                    if (HistoryContactsFragment.isStarted) {
                        ChatActivityPrivate.chatRefreshEvent.postValue("refresh");
                    }
                    cursor.close();
                } catch (Exception e) {
                }
                break;
        }
    }
}

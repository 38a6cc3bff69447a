/*
 * Routes a view click to one of three actions chosen by mode, casting the shared target to the
 * type that action needs. Mode 0 rebuilds a RoomActivity's inbox list from the new-messages
 * content provider and then hands the redraw to InboxRefreshTask. Mode 1 opens a
 * RoomActivityUser's icon file in an external image viewer. Every other mode dismisses a Dialog.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.core.content.FileProvider;

import com.jalvalin.randomneighborchatNew.NewMsgItem;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.io.File;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. It is fixed at construction, so an instance always performs the
     * same action.
     */
    public final int mode;
    /**
     * Must be a RoomActivity for mode 0, a RoomActivityUser for mode 1 and a Dialog for any other
     * mode, or the cast in onClick throws ClassCastException.
     */
    public final Object target;

    public ActionClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object object = this.target;
        switch (this.mode) {
            case 0:
                RoomActivity roomActivity = (RoomActivity) object;

                // The backing list and the row views are emptied before loading, so a failed
                // reload shows an empty or partial list rather than stale rows.
                if (!roomActivity.supervisorItems.isEmpty()) {
                    roomActivity.supervisorItems.clear();
                }
                roomActivity.supervisorList.removeAllViews();
                CommonUtilities.showLoadingDialog(roomActivity, roomActivity.loadingDialog, R.string.PD_getInbox, 0.5f);
                try {
                    // The flag is checked again each time wait returns. An InterruptedException is
                    // ignored, and the loop simply checks again.
                    while (roomActivity.isRequestPending) {
                        try {
                            roomActivity.wait();
                        } catch (InterruptedException ignore) {
                        }
                    }
                    roomActivity.updateMessageBadge();
                    // Cleared again after updateMessageBadge, so only rows from the query below
                    // end up in the list.
                    if (!roomActivity.supervisorItems.isEmpty()) {
                        roomActivity.supervisorItems.clear();
                    }
                    // A null projection returns every column. Rows come newest first by
                    // created_at, and the list keeps that order.
                    Cursor cursor = roomActivity.self.getContentResolver().query(DataProvider.myNewMessagesUri, null, null, null, "created_at DESC ");
                    if (cursor != null) {
                        try {
                        if (cursor.moveToFirst()) {
                            do {
                                NewMsgItem item = new NewMsgItem();
                                item.name = cursor.getString(cursor.getColumnIndex("name"));
                                item.email = cursor.getString(cursor.getColumnIndex("email"));
                                item.gender = cursor.getString(cursor.getColumnIndex("gender"));
                                // A null or non-numeric age throws here. The outer catch then ends
                                // the loop and keeps the rows already added, while the finally
                                // block still closes the cursor.
                                item.age = Integer.parseInt(cursor.getString(cursor.getColumnIndex("age")));
                                item.regId = cursor.getString(cursor.getColumnIndex("gcm_regid"));
                                item.flag = cursor.getString(cursor.getColumnIndex("flag"));
                                item.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                                item.timestamp = roomActivity.formatTimestamp(cursor.getString(cursor.getColumnIndex("created_at")));
                                item.rank = cursor.getString(cursor.getColumnIndex("rank"));
                                item.activityLevel = cursor.getString(cursor.getColumnIndex("activitylevel"));
                                item.deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
                                item.count = cursor.getString(cursor.getColumnIndex("count"));
                                item.msgType = cursor.getInt(cursor.getColumnIndex("msgtype"));
                                roomActivity.supervisorItems.add(item);
                            } while (cursor.moveToNext());
                        }
                        } finally {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                }
                // This sits after the catch, so the refresh runs whether or not loading threw.
                // runOnUiThread runs the task at once when called on the UI thread and posts it
                // otherwise.
                roomActivity.runOnUiThread(new InboxRefreshTask(roomActivity, 1));

                break;
            case 1:
                RoomActivityUser roomActivityUser = (RoomActivityUser) object;

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // getUriForFile turns the local iconPath into a content URI under this authority.
                // It throws IllegalArgumentException if the file lies outside the provider's
                // configured paths.
                intent.setDataAndType(FileProvider.getUriForFile(roomActivityUser, "com.jalvalin.randomneighborchatNew.fileprovider", new File(roomActivityUser.iconPath)), "image/*");
                // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving viewer
                // read the content URI.
                intent.addFlags(1);
                roomActivityUser.startActivity(intent);
                break;
            default:
                // Reached for any mode other than 0 or 1.
                Dialog dialogNoFriendsInfo = (Dialog) object;

                dialogNoFriendsInfo.dismiss();
                break;
        }
    }

}

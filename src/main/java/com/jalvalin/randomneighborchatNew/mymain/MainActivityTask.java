/*
 * Runs one of four jobs for MainActivity2, chosen by the taskId given at construction, so an
 * instance can be handed to a thread or to runOnUiThread. Id 0 starts registration-token renewal
 * by deleting the current Firebase Messaging token. Id 1 creates the main, media and temp folders,
 * and id 2 trims stored room messages to a per-room limit. Any other id hides the activity's
 * loading dialog.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.services.RegIdFollowupListener;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.topicmanagement.RegIdRenewalWorker;
import com.jalvalin.randomneighborchatNew.topicmanagement.TopicManager;

import java.io.File;

public final class MainActivityTask implements Runnable {
    public final int taskId;
    public final MainActivity2 activity;

    public MainActivityTask(MainActivity2 ta, int id) {
        this.taskId = id;
        activity = ta;
    }

    public final void run() {
        MainActivity2 a = activity;
        switch (taskId) {
            case 0 /* OnRegIDFollowup */: {
                new RegIdRenewalWorker(a.context, new TopicManager(a.context), MainActivity2.regId, MainActivity2.userEmail);
                Log.d("REGID_FOLLOWUP", "Starting work to renew registration ID.");
                // What happens after the token is deleted is left to RegIdFollowupListener mode 2.
                FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(new RegIdFollowupListener(2));
                break;
            }
            case 1 /* CreateAppFolders */: {
                // Each folder has its own try, so a failure on one still lets the others be
                // created; each failing folder shows its own permission-error toast.
                try {
                    File folder = new File(CommonUtilities.getMainFolderPath(a.context));
                    if(!folder.exists()){
                        folder.mkdirs();
                    }
                }catch (Exception e){
                    Toast.makeText(a.context,R.string.PermissionError,Toast.LENGTH_LONG).show();
                }

                try {
                    File folder = new File(CommonUtilities.getMediaFolderPath(a.context));
                    if(!folder.exists()){
                        folder.mkdirs();
                    }
                }catch (Exception e){
                    Toast.makeText(a.context,R.string.PermissionError,Toast.LENGTH_LONG).show();
                }
                try {
                    File folder = new File(CommonUtilities.getTempFolderPath(a.context));
                    if(!folder.exists()){
                        folder.mkdirs();
                    }
                }catch (Exception e){
                    Toast.makeText(a.context,R.string.PermissionError,Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 2 /* CleanOlderMessages */: {
                final ContentResolver resolver;
                final Cursor cursor;
                String selection;
                SharedPreferences sharedPref;
                String noMsgs;
                sharedPref = PreferenceManager.getDefaultSharedPreferences(a.context);
                noMsgs = "200";
                // Parsing and reprinting the preference means only a plain integer reaches the SQL
                // LIMIT, which is built by concatenation. An empty or non-numeric value keeps 200.
                String storedValue = sharedPref.getString("no_roommessagestokeep_preference", "200");
                if (!TextUtils.isEmpty(storedValue)) {
                    try {
                        noMsgs = String.valueOf(Integer.parseInt(storedValue));
                    } catch (Exception e) {
                    }
                }
                resolver = a.getContentResolver();
                cursor = resolver.query(DataProvider.roomMessagesUri, new String[] {"DISTINCT roomid"}, null, null, "roomid");
                // Deletes every row of a room except its newest noMsgs rows by _id. For example,
                // with 200 kept, a room holding 250 messages loses its 50 oldest and one holding
                // 150 loses none. The room id is bound twice, once per placeholder.
                selection = "roomid = ? AND _id NOT IN (SELECT _id FROM roommessages where roomid = ? ORDER BY _id DESC limit " + noMsgs + ")";
                if (cursor.moveToFirst()) {
                    do {
                        final String rid = cursor.getString(cursor.getColumnIndex("roomid"));
                        resolver.delete(DataProvider.roomMessagesUri, selection, new String[] { rid, rid });
                    } while (cursor.moveToNext());
                }
                cursor.close();
                break;
            }
            default /* HideLoadingDialog */:
                // Reached by taskId 3 from the error branches of MainActivityCallbacks, and by any
                // other unlisted id.
                CommonUtilities.hideLoadingDialog(a, a.loadingDialog);
        }
    }
}

/*
 * Applies the choice that a dialog button was built with, acting on one of three activity types
 * picked by mode. Mode 0 saves the choice as a RoomActivity keep-in-room preference. Mode 1
 * records it as a RoomActivityUser login row. Any other mode runs a MainActivity setup step. The
 * dialog's which argument is not read, so the action depends only on the choice and mode fixed in
 * the constructor.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity;

public final class RoomDialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Mode also decides which class activity is cast to in onClick. The activity passed in must be
     * a RoomActivity for 0, a RoomActivityUser for 1 and a MainActivity otherwise, or the cast
     * throws ClassCastException.
     */
    public final int mode;
    public final AppCompatActivity activity;
    public final int choice;

    public RoomDialogClickListener2(AppCompatActivity activity, int choice, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.choice = choice;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                boolean unused = RoomActivity.isInForeground;
                RoomActivity activity=(RoomActivity)this.activity;
                SharedPreferences.Editor editor = activity.getSharedPreferences("keepMeLoggedIn", Context.MODE_PRIVATE).edit();

                // Only rooms "1", "3" and "4" have a key. For any other roomId nothing is written,
                // but apply still runs and the done toast is still shown.
                switch (activity.roomId) {
                    case "1":
                        editor.putInt("keepMeInMain", choice);
                        break;
                    case "3":
                        editor.putInt("keepMeInClean", choice);
                        break;
                    case "4":
                        editor.putInt("keepMeInAdult", choice);
                        break;
                }

                editor.apply();
                Toast.makeText(activity, R.string.doneprmpt, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                unused = RoomActivityUser.isInForeground;
                RoomActivityUser activity1=(RoomActivityUser)this.activity;
                // Existing rows for this roomId are removed before the insert, so a repeated
                // choice replaces the stored row rather than adding another.
                activity1.getContentResolver().delete(DataProvider.introomsLoginUri, "roomid = ? ", new String[]{activity1.roomId});
                ContentValues contentValues = new ContentValues();
                contentValues.put("roomid", activity1.roomId);
                contentValues.put("logedin", "1");
                // keeplogin is stored as text; for example, choice 1 becomes "1".
                contentValues.put("keeplogin", choice + "");
                activity1.getContentResolver().insert(DataProvider.introomsLoginUri, contentValues);

                Toast.makeText(activity1, R.string.doneprmpt, Toast.LENGTH_SHORT).show();

                break;
            default: {
                MainActivity activity2=(MainActivity)this.activity;
                // Choices 2 and 5, and any value outside 0 to 7, do nothing. Choices 6 and 7 both
                // run the nonce step.
                switch (choice) {
                    case 0:
                        activity2.pickGoogleAccount();
                        break;
                    case 1:
                        activity2.registerDevice();
                        break;
                    case 3:
                        activity2.registerOrUpdateUser();
                        break;
                    case 4:
                        activity2.checkDeviceStatus();
                        break;
                    case 6:
                    case 7:
                        activity2.generateMyNonce();
                }
            }
        }
    }
}

/*
 * Handles dialog buttons for the room screen, with the action fixed by the kind code given at
 * construction. Kinds 0, 2 and 3 close the activity. Kind 1 deletes the room's stored messages
 * through the content provider, empties the on-screen list and may show an interstitial. Any other
 * kind opens an image picker through the activity's second result launcher.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.messeagesfragments.ChatRecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;

public final class RoomDialogClickListener3 implements DialogInterface.OnClickListener {

    public final int kind;
    public final RoomActivityUser activity;

    public RoomDialogClickListener3(RoomActivityUser activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final RoomActivityUser activity = this.activity;
        switch (kind) {
            case 0:
                activity.finish();
                return;

            case 1:
                // Only rows whose roomid matches this room are removed; the adapter list is
                // cleared next so the screen agrees with the now-empty store.
                activity.getContentResolver().delete(DataProvider.roomMessagesUri,"roomid = ?", new String[] {activity.roomId});
                ChatRecyclerViewAdapter chatAdapter = activity.chatAdapter;
                chatAdapter.items.clear();
                // A full refresh is needed because the list was cleared directly, with no per-item
                // notifications.
                chatAdapter.notifyDataSetChanged();
                Toast.makeText(activity,activity.getString(R.string.CA_ConversationDeleted),Toast.LENGTH_SHORT).show();
                activity.maybeShowInterstitial();
                return;

            case 2:
                activity.finish();
                return;

            case 3:
                activity.finish();
                return;

            default:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Lets the app that receives the pick intent read the URI set on it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ActivityResultLauncher launcher = activity.launcherSecond;
                // hands the pick intent and the CA_PickPicture text to the launcher helper
                com.jalvalin.randomneighborchatNew.tools.DialogHelpers.launchChooser(activity.getResources(), R.string.CA_PickPicture, intent, launcher);
    }
    }

}

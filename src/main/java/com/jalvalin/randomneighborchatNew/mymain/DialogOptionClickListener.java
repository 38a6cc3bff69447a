/*
 * Button handler for the main activity's dialogs: the option number fixed at construction picks
 * one action when the button is pressed. The actions reach into MainActivity2's view binding, its
 * static location fields and several helper screens, so the activity must be created and bound
 * before any press. Options 0 to 9 each have their own branch, and any other value falls through
 * to starting room creation.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvalin.randomneighborchatNew.adapters.AvatarSpinnerAdapter;
import com.jalvalin.randomneighborchatNew.mytabs.MainChatListFragment;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.profileinfo.ProfileActivity;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.ProfilePictureManager;

public final class DialogOptionClickListener implements android.content.DialogInterface.OnClickListener {
    public final MainActivity2 activity;
    /**
     * Selects the branch in onClick; the dialog's which argument is ignored, so the same action
     * runs whichever button carries this listener.
     */
    public final int option;

    public DialogOptionClickListener(MainActivity2 activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (option) {
            case 0:
                // Queues the room-deletion request on the shared Volley queue, then starts
                // MainActivity2$33 at once without waiting for that request, and cancels the
                // dialog.
                VolleySingleton.getInstance(activity.getApplicationContext())
                        .requestQueue.add(new MainActivity2.DeleteUserRoomsCall("https://chat-server.example/gcm_server_php/deleteUserRooms.php"));
                new MainActivity2$33(activity).start();
                dialog.cancel();
                break;
            case 1:
                // Looks up the fragment under tag "f0"; if none is attached, the refresh is
                // skipped rather than failing.
                final MainChatListFragment mainChatListFragment = (MainChatListFragment)
                        activity.getSupportFragmentManager().findFragmentByTag("f0");

                if (mainChatListFragment != null) new MainActivity2.RefreshMainChatList(mainChatListFragment).start();
                break;
            case 2: {
                Intent profileIntent = new Intent(activity.context, ProfileActivity.class);
                // Limiting the intent to the app's own package keeps it from resolving to another
                // app.
                profileIntent.setPackage("com.jalvalin.randomneighborchatNew");
                activity.startActivity(profileIntent);
                break;
            }
            case 3:
                // Builds a vertical list of CommonUtilities.avatars whose item callbacks go
                // through MainActivityCallbacks with code 0, then shows it in the activity's
                // avatarList view.
                AvatarSpinnerAdapter avatarSpinnerAdapter = new AvatarSpinnerAdapter(activity.context,
                        CommonUtilities.avatars, new MainActivityCallbacks(activity, 0));
                RecyclerView.LayoutManager rlm = new LinearLayoutManager(activity.context);
                ((LinearLayoutManager) rlm).setOrientation(RecyclerView.VERTICAL);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity.binding.avatarList.getContext(),
                        ((LinearLayoutManager) rlm).getOrientation());

                activity.binding.avatarList.setLayoutManager(rlm);
                // The divider is added only while the list has no decorations, so opening the
                // picker again does not stack a second divider.
                if (activity.binding.avatarList.getItemDecorationCount() == 0)
                    activity.binding.avatarList.addItemDecoration(dividerItemDecoration);
                activity.binding.avatarList.setAdapter(avatarSpinnerAdapter);
                activity.binding.avatarList.setVisibility(View.VISIBLE);
                break;
            case 4:
                activity.finish();
                break;
            case 5:
                MainActivity2.cancelAndExit(activity, dialog);
                break;
            case 6: {
                Intent pictureIntent = new Intent(activity.context, ProfilePictureManager.class);
                pictureIntent.setPackage("com.jalvalin.randomneighborchatNew");
                activity.startActivity(pictureIntent);
                break;
            }
            case 7:
                // The location opt-in is stored before permission is requested, so the preference
                // reads true whatever the user answers.
                PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
                        .putBoolean("checkbox_location_preference", true).apply();
                // Runtime permission request is only needed from API 23 on
                if (Build.VERSION.SDK_INT >= 23) {
                    com.jalvalin.randomneighborchatNew.mymain.LocationPermissionRequest.request(activity,
                            new String[]{"android.permission.ACCESS_FINE_LOCATION"});
                } else {
                    activity.fetchLastLocation();
                }
                break;
            case 8:
                PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
                        .putBoolean("checkbox_location_preference", false).apply();
                // Opting out sets both coordinates to "N/A" and then persists them with
                // saveLocationPrefs, so the stored values match the cleared static fields.
                MainActivity2.locLong = "N/A";
                MainActivity2.locLat = "N/A";
                activity.saveLocationPrefs();
                dialog.dismiss();
                break;
            case 9:
                activity.openPurchaseScreen();
                break;
            // Any option below 0 or above 9 lands here.
            default:
                activity.startCreateRoom();
                break;

        }
    }
}

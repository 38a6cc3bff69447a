/*
 * Reacts to LiveData changes for RoomActivity; kind tells what the emitted value is and which
 * branch handles it. Kind 0 carries an integer action code, dispatched to sending text, closing
 * reply mode, emoji panels or credit requests. Kind 1 carries a string resource id shown as a
 * Snackbar, kind 2 a room id for the new-message indicator, and kinds 3 and 4 a registration id.
 * Kinds 6 and above only trigger updateMessageBadge. Requests are queued on the shared
 * VolleySingleton queue, with RoomActivityCallbacks instances handed to them.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.emojiold.EmoGridViewAdapter;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

public final class RoomLiveDataObserver implements Observer {
    /**
     * Fixes the expected type of object in onChanged: Integer for 0 and 1, Boolean for 5, and
     * String for 2, 3, 4 and 6 and above. A mismatch throws ClassCastException.
     */
    public final int kind;
    public final RoomActivity activity;

    public RoomLiveDataObserver(RoomActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object object) {
        RoomActivity activity=this.activity;
        switch (kind) {
            case 0:
                Integer integer = (Integer) object;
                // Codes other than 1 to 6 are ignored. If null is posted, unboxing throws
                // NullPointerException.
                switch (integer) {
                    case 1:
                        // The text is read before the field is cleared; swapping the two lines
                        // would send an empty string.
                        activity.sendRoomMessage(activity.binding.messageInput.getText().toString());
                        activity.binding.messageInput.setText(null);
                        break;
                    case 2:
                        activity.isReplyMode = false;
                        activity.binding.replyLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        // The request is built only for the Play Store build, with
                        // RoomActivityCallbacks of kinds 18 and 19 passed to it. Other builds get
                        // a toast only.
                        if (activity.isPlayStoreVersion) {
                            activity.binding.progressView.show();
                            VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue.add(new RoomActivity$18(activity,
                                    new RoomActivityCallbacks(activity, 18), new RoomActivityCallbacks(activity, 19)));
                        } else {
                            Toast.makeText(activity, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        activity.emojiPopup.toggle();
                        break;
                    case 5:
                        if (!activity.isPlayStoreVersion) {
                            Toast.makeText(activity, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
                        } else {
                            // The emoji grid is inflated against the layout_root view looked up in
                            // the activity. The new dialog is kept in activity.secondaryAlert,
                            // replacing any earlier one stored there.
                            View inflate = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.emoji_gridview, (ViewGroup) activity.findViewById(R.id.layout_root));
                            GridView gridView = (GridView) inflate.findViewById(R.id.emoji_grid_view);
                            gridView.setAdapter(new EmoGridViewAdapter(activity, CommonUtilities.emojis));
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setView(inflate);
                            builder.setCancelable(true);
                            activity.secondaryAlert = builder.create();
                            gridView.setOnItemClickListener(new EmojiClickListener(activity, 1));
                            activity.secondaryAlert.show();
                        }
                        break;
                    case 6:
                        // Checks run in order: isLoadingChats, then the email in pendingBlocked,
                        // then the Play Store version. Only when all pass is the room-image credit
                        // request queued, with callback kinds 21 and 22.
                        if (!activity.isLoadingChats) {
                            Toast.makeText(activity, R.string.br_DialogSendingPleaseWait, Toast.LENGTH_SHORT).show();
                        } else if (!activity.pendingBlocked.contains(activity.email)) {
                            String string2 = activity.getString(R.string.youarenotauthorized);
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(activity, R.style.AppTheme_Dialog);
                            builder2.setMessage(string2);
                            builder2.setNeutralButton(activity.getString(R.string.OK), (DialogInterface.OnClickListener) null);
                            builder2.create().show();
                        } else if (activity.isPlayStoreVersion) {
                            activity.binding.progressView.show();
                            VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue.add(new RoomActivity$20(activity,
                                    new RoomActivityCallbacks(activity, 21),
                                    new RoomActivityCallbacks(activity, 22)));
                        } else {
                            Toast.makeText(activity, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                break;
            case 1:
                Integer integer2 = (Integer) object;
                // The Integer is used as a string resource id, so posting R.string.OK shows that
                // string's text.
                Snackbar.make(activity.binding.rootLayout, activity.getString(integer2.intValue()), Snackbar.LENGTH_SHORT).show();
                break;
            case 2:
                String roomId = (String) object;
                // Only events for the open room change the indicator. It is shown only while
                // auto-scroll is unchecked.
                if (roomId.equals(activity.roomId)) {
                    if (!activity.binding.autoScrollCheckBox.isChecked()) {
                        activity.binding.newMessageIndicator.setVisibility(View.VISIBLE);
                    } else {
                        activity.binding.newMessageIndicator.setVisibility(View.GONE);
                    }
                }
                break;
            case 3:
                String regId2 = (String) object;
                // Kinds 3 and 4 behave the same way: a non-null id is stored and then synced,
                // while null leaves regId as it was.
                if (regId2 != null) {
                    activity.regId = regId2;
                    activity.syncRegId();
                    break;
                } else {
                }
                break;
            case 4:
                String regId3 = (String) object;
                if (regId3 != null) {
                    activity.regId = regId3;
                    activity.syncRegId();
                    break;
                } else {
                }
                break;
            case 5:
                Boolean isForeGround = (Boolean) object;

                if (!isForeGround && !activity.adminFlag && activity.entitySource.equals("I")) {
                }
                break;
            case 6:
                String changedValue = (String) object;
                // The changed value itself is not read; any change just recomputes the badge.
                activity.updateMessageBadge();
                break;
            default:
                String changedValue2 = (String) object;
                activity.updateMessageBadge();
                break;
        }
    }
}

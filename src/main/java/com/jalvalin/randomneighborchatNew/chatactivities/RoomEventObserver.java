/*
 * Routes LiveData updates from the chat room screen to actions on RoomActivityUser, with
 * eventType, fixed at construction, deciding how each value is read. Type 0 takes Integer command
 * codes for sending, panels, emoji and credit checks, and type 1 shows a Snackbar for a string
 * resource id. Types 2 and 3 take a registration id, type 4 takes a room id for the new-message
 * badge, and any other type takes a Boolean. Each branch casts the value to the type it expects,
 * so an observer must be registered on a source of matching type.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.AlertDialog;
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

public final class RoomEventObserver implements Observer {
    // Selects which of the activity's observed events this instance handles
    public final int eventType;
    public final RoomActivityUser activity;

    public RoomEventObserver(RoomActivityUser roomActivityUser, int i) {
        this.eventType = i;
        this.activity = roomActivityUser;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.eventType) {
            case 0:
                Integer num = (Integer) obj;
                RoomActivityUser roomActivityUser = this.activity;
                roomActivityUser.getClass();
                // Codes 1 to 6 each select one action below, and any other value falls through
                // every check and does nothing.
                int intValue = num.intValue();
                Toast toast;
                if (intValue != 1) {
                    View inflate;
                    if (intValue != 2) {
                        if (intValue != 3) {
                            if (intValue != 4) {
                                if (intValue != 5) {
                                    if (intValue == 6) {
                                        // Code 6 checks in order that the room data is loaded,
                                        // that the user's email is in imageSenderEmails, and then
                                        // playStoreAllowed. Each failed check gives its own toast
                                        // or dialog and sends no request.
                                        if (roomActivityUser.roomInitialsLoaded) {
                                            if (roomActivityUser.imageSenderEmails.contains(roomActivityUser.email)) {
                                                if (roomActivityUser.playStoreAllowed) {
                                                    roomActivityUser.showProgress(R.string.checking);
                                                    // The progress indicator is shown before the image
                                                    // credit request is queued on the shared Volley
                                                    // queue, with RoomActivityUserCallbacks types 21 and
                                                    // 22 passed to it.
                                                    VolleySingleton.getInstance(roomActivityUser.getApplicationContext()).requestQueue.add(new RoomImageCreditRequest(roomActivityUser, new RoomActivityUserCallbacks(roomActivityUser, 21), new RoomActivityUserCallbacks(roomActivityUser, 22)));
                                                } else {
                                                    toast = Toast.makeText(roomActivityUser, R.string.plzUsePlayStoreVersion, 0);
                                                    toast.show();
                                                }
                                            } else {
                                                // Shown when the user's email is not among
                                                // imageSenderEmails, and the neutral button has no
                                                // listener, so it only closes the dialog.
                                                CharSequence string = roomActivityUser.getString(R.string.youarenotauthorized);
                                                AlertDialog.Builder builder = new AlertDialog.Builder(roomActivityUser);
                                                builder.setMessage(string);
                                                builder.setNeutralButton(roomActivityUser.getString(R.string.OK), null);
                                                builder.create().show();
                                            }
                                        } else {
                                            // Room initials are not loaded yet, so the user is
                                            // asked to wait instead of a check being started.
                                            toast = Toast.makeText(roomActivityUser, R.string.br_DialogSendingPleaseWait, 0);
                                            toast.show();
                                        }
                                    }
                                } else if (roomActivityUser.playStoreAllowed) {
                                    // Code 5 builds a fresh dialog each time with a grid of
                                    // CommonUtilities.emojis, and only when playStoreAllowed is
                                    // set.
                                    inflate = ((LayoutInflater) roomActivityUser.getSystemService("layout_inflater")).inflate(R.layout.emoji_gridview, (ViewGroup) roomActivityUser.findViewById(R.id.layout_root));
                                    GridView gridView = (GridView) inflate.findViewById(R.id.emoji_grid_view);
                                    gridView.setAdapter(new EmoGridViewAdapter(roomActivityUser, CommonUtilities.emojis));
                                    AlertDialog.Builder builder2 = new AlertDialog.Builder(roomActivityUser);
                                    builder2.setView(inflate);
                                    builder2.setCancelable(true);
                                    // The dialog is stored in the activity's alertDialog field,
                                    // replacing any earlier reference, before the click listener
                                    // is attached and the dialog is shown.
                                    roomActivityUser.alertDialog = builder2.create();
                                    gridView.setOnItemClickListener(new EmojiClickListener(roomActivityUser, 2));
                                    roomActivityUser.alertDialog.show();
                                } else {
                                    toast = Toast.makeText(roomActivityUser, R.string.plzUsePlayStoreVersion, 0);
                                    toast.show();
                                }
                            } else {
                                // Code 4 toggles the emoji popup, with no playStoreAllowed check,
                                // unlike codes 3, 5 and 6.
                                roomActivityUser.emojiPopup.toggle();
                            }
                        } else if (roomActivityUser.playStoreAllowed) {
                            // Code 3 runs the credit check the same way as code 6, but with
                            // RoomCreditRequest and callback types 23 and 24, and without the
                            // room-loaded or sender checks.
                            roomActivityUser.showProgress(R.string.checking);
                            VolleySingleton.getInstance(roomActivityUser.getApplicationContext()).requestQueue.add(new RoomCreditRequest(roomActivityUser, new RoomActivityUserCallbacks(roomActivityUser, 23), new RoomActivityUserCallbacks(roomActivityUser, 24)));
                        } else {
                            toast = Toast.makeText(roomActivityUser, R.string.plzUsePlayStoreVersion, 0);
                            toast.show();
                        }
                    } else {
                        // Code 2 clears topPanelShown and sets the panel to GONE (8), so the flag
                        // and the view stay in step.
                        roomActivityUser.topPanelShown = false;
                        roomActivityUser.binding.topPanel.setVisibility(8);
                    }
                } else {
                    // Code 1 reads the input text before clearing it, and reversing these two
                    // lines would send an empty message.
                    roomActivityUser.sendMessage(roomActivityUser.binding.messageInput.getText().toString());
                    roomActivityUser.binding.messageInput.setText(null);
                }
                return;
            case 1:
                // The value is a string resource id, and -1 is Snackbar.LENGTH_SHORT.
                Snackbar.make(this.activity.binding.rootLayout, this.activity.getString(((Integer) obj).intValue()), -1).show();
                return;
            case 2:
                // Cases 2 and 3 share the same logic. A non-null id becomes regId and triggers
                // fetchStyleId. A null id is ignored and the previous regId stays.
                String str = (String) obj;
                RoomActivityUser roomActivityUser2 = this.activity;
                roomActivityUser2.getClass();
                if (str != null) {
                    roomActivityUser2.regId = str;
                    roomActivityUser2.fetchStyleId();
                } else {
                    roomActivityUser2.getClass();
                }
                return;
            case 3:
                String str2 = (String) obj;
                RoomActivityUser roomActivityUser3 = this.activity;
                roomActivityUser3.getClass();
                if (str2 != null) {
                    roomActivityUser3.regId = str2;
                    roomActivityUser3.fetchStyleId();
                } else {
                    roomActivityUser3.getClass();
                }
                return;
            case 4:
                // Events for other rooms are ignored. For this room the badge is VISIBLE (0) only
                // while auto-scroll is unchecked, and GONE (8) when it is checked.
                if (((String) obj).equals(this.activity.roomId)) {
                    if (!this.activity.binding.autoScrollCheckBox.isChecked()) {
                        this.activity.binding.newMessageBadge.setVisibility(0);
                    } else {
                        this.activity.binding.newMessageBadge.setVisibility(8);
                    }
                }
                return;
            default:
                // Acts only when the value is false and defaultBlocked is not set. A missing
                // intitysouce extra, or an exception while reading it, leaves the single-space
                // default, which never matches "I".
                Boolean bool = (Boolean) obj;
                RoomActivityUser roomActivityUser4 = this.activity;
                roomActivityUser4.getClass();
                if (!bool.booleanValue() && !roomActivityUser4.defaultBlocked) {
                    String str3 = " ";
                    try {
                        str3 = roomActivityUser4.getIntent().getStringExtra("intitysouce") == null ? " " : roomActivityUser4.getIntent().getStringExtra("intitysouce");
                    } catch (Exception ignored) {
                    }
                    if (str3.equals("I")) {
                        SingleMediatorLiveEvent roomRefreshEvent = GCMIntentService.roomRefreshEvent;
                    }
                }
                return;
        }
    }
}

/*
 * Receives observer events from several streams of the private chat screen, and the mode fixed at
 * construction says how to cast each value. Mode 0 gets Integer action codes for sending, hiding
 * the panel, voice recording, emoji, attaching and wiring the auto-scroll toggle. Modes 1 and 2
 * get ChatActivityIntent message notices, mode 3 a Boolean send result, mode 4 a string resource
 * id for a Snackbar, and every other mode a new registration id. Several branches pass work to
 * EmojiClickListener, ChatDialogClickHandler, AttachMenuItemListener and ChatClickListener2.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;
import com.jalvalin.randomneighborchatNew.ChatActivityIntent;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.emojiold.EmoGridViewAdapter;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;
import com.jalvalin.randomneighborchatNew.tools.WakeLocker;

public final class ChatEventObserver implements Observer {

    public final int mode;
    public final ChatActivityPrivate activity;

    public ChatEventObserver(ChatActivityPrivate activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object event) {
        ChatActivityPrivate ca = activity;
        switch (mode) {
            case 0:
                // Unboxing the value into the switch means a null event would throw a
                // NullPointerException here.
                Integer actionCode = (Integer) event;
                switch (actionCode) {
                    case 1:
                        try {
                            // The input is cleared only after recordMessageCount returns. If it
                            // throws, the text stays in the field and a toast reports that the
                            // message could not be sent.
                            ca.recordMessageCount(ca.binding.messageInput.getText().toString());
                            ca.binding.messageInput.setText(null);
                        } catch (Exception e) {
                            Toast.makeText(ca, R.string.CA_cannotSendMsg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        ca.panelShown = false;
                        ca.binding.panelLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        // Codes 3, 5 and 6 all require isPlayStoreVersion; otherwise they only
                        // show a toast.
                        if (!ca.isPlayStoreVersion) {
                            Toast.makeText(ca, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // From API 23 RECORD_AUDIO is a runtime permission. When it is not yet
                        // granted, it is requested with request code 119 and recording does not
                        // start on this tap. Below 23 the permission is granted at install, so
                        // recording starts at once.
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (ContextCompat.checkSelfPermission(ca, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                                ca.startVoiceRecording();
                                break;
                            }
                            ActivityCompat.shouldShowRequestPermissionRationale(ca, "android.permission.RECORD_AUDIO");
                            ActivityCompat.requestPermissions(ca, new String[]{"android.permission.RECORD_AUDIO"}, 119);
                            break;
                        }
                        ca.startVoiceRecording();
                        break;
                    case 4:
                        ca.emojiPopup.toggle();
                        break;
                    case 5: {
                        if (!ca.isPlayStoreVersion) {
                            Toast.makeText(ca, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        View layout = ((LayoutInflater) ca.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.emoji_gridview, (ViewGroup) ca.findViewById(R.id.layout_root));
                        GridView gridView = (GridView) layout.findViewById(R.id.emoji_grid_view);
                        gridView.setAdapter(new EmoGridViewAdapter(ca, CommonUtilities.emojis));
                        AlertDialog.Builder builder = new AlertDialog.Builder(ca);
                        builder.setView(layout);
                        builder.setCancelable(true);
                        // The dialog is kept on the activity so it can still be reached after this
                        // method returns, for example from the grid's item listener.
                        ca.emojiDialog = builder.create();
                        gridView.setOnItemClickListener(new EmojiClickListener(ca, 0));
                        ca.emojiDialog.show();
                        break;
                    }
                    case 6: {
                        if (!ca.isPlayStoreVersion) {
                            Toast.makeText(ca, R.string.plzUsePlayStoreVersion, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        SharedPreferences prefs = ca.getPreferences(Context.MODE_PRIVATE);
                        // The content policy is shown once before the attach menu is first used
                        if (prefs.getBoolean("firstLaunchplicyconten", true)) {
                            // The flag is cleared before the dialog appears, so the policy is
                            // shown once even if the user cancels. On that first tap no attach
                            // menu opens; later taps skip straight to the menu.
                            prefs.edit().putBoolean("firstLaunchplicyconten", false).apply();
                            AppCompatTextView policyView = new AppCompatTextView(ca);
                            SpannableString policyText = new SpannableString(ca.getText(R.string.contentPolicy));
                            Linkify.addLinks(policyText, Linkify.WEB_URLS);
                            policyView.setText(policyText);
                            policyView.setMovementMethod(LinkMovementMethod.getInstance());
                            policyView.setPadding(2, 0, 2, 0);
                            AlertDialog.Builder builder = new AlertDialog.Builder(ca, R.style.AppTheme_Dialog);
                            AlertDialog.Builder viewBuilder = builder.setView(policyView);
                            com.jalvalin.randomneighborchatNew.tools.DialogHelpers.setTitleAndCancelable(ca.getResources(), R.string.contentPolicyHeader, viewBuilder, false)
                                    .setPositiveButton(ca.getResources().getString(R.string.OK), new ChatDialogClickHandler(ca, 9))
                                    .setNegativeButton(R.string.cancel_btn,
                                            new ChatActivityPrivate.DismissCLickListener());
                            builder.create().show();
                            break;
                        }
                        PopupMenu attachMenu = new PopupMenu(ca, ca.binding.attachButton);
                        attachMenu.getMenuInflater().inflate(R.menu.attach_file_menu, attachMenu.getMenu());
                        // Mode 0 selects the first request set in AttachMenuItemListener.
                        attachMenu.setOnMenuItemClickListener(new AttachMenuItemListener(ca, 0));
                        attachMenu.show();
                        break;
                    }
                    case 7:
                        // Code 7 only attaches the toggle listener; the toggle acts on later
                        // clicks.
                        ca.binding.autoScrollToggle.setOnClickListener(new ChatClickListener2(ca, 2));
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                ChatActivityIntent intent = (ChatActivityIntent) event;
                // The message text is read from the name field and the sender from the email
                // field.
                String newMessage = intent.name;
                String fromName = intent.email;
                // The wake lock is held while the notice is handled and released at the end of
                // this branch.
                WakeLocker.acquireWakeLock(ca.getApplicationContext());
                // A message from someone other than the open chat's partner gets only a toast. A
                // message from the partner shows the new-message indicator unless auto-scroll is
                // on.
                if (!fromName.equals(ca.email)) {
                    Toast.makeText(ca, ca.getResources().getString(R.string.CA_NewMessageFrom) + ":" + newMessage, Toast.LENGTH_LONG).show();
                } else {
                    if (!ca.binding.autoScrollToggle.isChecked()) {
                        ca.binding.newMessageIndicator.setVisibility(View.VISIBLE);
                    } else {
                        ca.binding.newMessageIndicator.setVisibility(View.GONE);
                    }
                    newMessage = intent.outgoingId;
                    // When an outgoing id is present, a push goes to the partner's regId, and the
                    // row whose _id equals messageId gets incomingmsgreadflag 1.
                    if (newMessage != null) {
                        ca.sendPushNotification(newMessage, ca.regId);
                        String[] primKeysOfSelectedRows = new String[]{intent.messageId};
                        ContentValues values = new ContentValues();
                        values.put("incomingmsgreadflag", 1);
                        ca.getContentResolver().update(DataProvider.messagesUri, values, "_id = ? ", primKeysOfSelectedRows);
                    }
                }
                WakeLocker.releaseWakeLock();
                break;
            case 2:
                ChatActivityIntent intent2 = (ChatActivityIntent) event;
                // Mode 2 repeats mode 1's handling step for step on its own stream.
                newMessage = intent2.name;
                String fromName2 = intent2.email;
                WakeLocker.acquireWakeLock(ca.getApplicationContext());
                if (!fromName2.equals(ca.email)) {
                    Toast.makeText(ca, ca.getResources().getString(R.string.CA_NewMessageFrom) + ":" + newMessage, Toast.LENGTH_LONG).show();
                } else {
                    if (!ca.binding.autoScrollToggle.isChecked()) {
                        ca.binding.newMessageIndicator.setVisibility(View.VISIBLE);
                    } else {
                        ca.binding.newMessageIndicator.setVisibility(View.GONE);
                    }
                    newMessage = intent2.outgoingId;
                    if (newMessage != null) {
                        ca.sendPushNotification(newMessage, ca.regId);
                        String[] primKeysOfSelectedRows = new String[]{intent2.messageId};
                        ContentValues values = new ContentValues();
                        values.put("incomingmsgreadflag", 1);
                        ca.getContentResolver().update(DataProvider.messagesUri, values, "_id = ? ", primKeysOfSelectedRows);
                    }
                }
                WakeLocker.releaseWakeLock();
                break;
            case 3:
                Boolean isSentOK = (Boolean) event;
                if (!isSentOK && !ca.initialFlag && ca.entitySource.equals("I")) {
                }
                break;
            case 4:
                // The value is a string resource id, resolved with getString before it is shown.
                int errMsg = (int) event;
                Snackbar.make(ca.binding.rootLayout, ca.getString(errMsg), Snackbar.LENGTH_SHORT).show();
                break;
            case 5:
                String newRegId = (String) event;
                // A null id is ignored, so the activity and the socket's current user keep their
                // previous id; otherwise both are updated together.
                if (newRegId != null) {
                    ca.myRegId = newRegId;
                    SocketInstance.currentUser.setRegID(newRegId);
                }
                break;
            default:
                String newRegId2 = (String) event;
                if (newRegId2 != null) {
                    ca.myRegId = newRegId2;
                    SocketInstance.currentUser.setRegID(newRegId2);
                }
                break;
        }
    }
}

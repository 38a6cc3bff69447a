/*
 * One click listener serves three views of the private chat screen, and the mode picks the action.
 * Mode 0 opens a dialog that lets the user upload or view the partner's profile picture through
 * ChatDialogClickHandler. Mode 1 opens an image. Any other mode applies the auto-scroll toggle to
 * the message list fragment, and ChatEventObserver attaches mode 2 to that toggle.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.messeagesfragments.MessagesFragment;

public final class ChatClickListener2 implements View.OnClickListener {

    public final int mode;
    public final ChatActivityPrivate activity;

    public ChatClickListener2(ChatActivityPrivate activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ChatActivityPrivate ca = activity;
        switch (mode) {
            case 0:
                AlertDialog.Builder alertD = new AlertDialog.Builder(ca.activityContext, R.style.AppTheme_Dialog);
                alertD.setTitle(R.string.friendProfilePic);
                alertD.setMessage(R.string.pleaseSelect).setCancelable(true).setPositiveButton
                        (R.string.uploadPPForDest, new ChatDialogClickHandler(ca, 12))
                        .setNegativeButton(R.string.viewPic, new ChatDialogClickHandler(ca, 13));
                alertD.create().show();
                break;
            case 1:
                // Any Exception from openImage is dropped, so the tap does nothing instead of
                // crashing.
                try {
                    ca.openImage();
                } catch (Exception e) {
                }
                break;
            default:
                // Checked means the list should follow new messages, so transcript mode is
                // switched on and the new-message indicator is hidden.
                if (ca.binding.autoScrollToggle.isChecked()) {
                    try {
                        MessagesFragment myFrag = (MessagesFragment) ca.getSupportFragmentManager().findFragmentById(R.id.msg_list_fr);
                        // When no fragment is found, nothing changes on the list but the toggle
                        // keeps its new state.
                        if (myFrag != null) {
                            myFrag.applyTranscriptMode(true);
                            ca.binding.newMessageIndicator.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // If the fragment lookup or cast throws, the toggle is set back to
                        // unchecked so its state matches a list that was not changed, and the user
                        // is asked to wait.
                        Toast.makeText(ca, R.string.pleaseWaitForLoading, Toast.LENGTH_SHORT).show();
                        ca.binding.autoScrollToggle.setChecked(false);
                    }
                } else {
                    try {
                        MessagesFragment myFrag = (MessagesFragment) ca.getSupportFragmentManager().findFragmentById(R.id.msg_list_fr);
                        if (myFrag != null) {
                            myFrag.applyTranscriptMode(false);
                        }
                    } catch (Exception e) {
                        Toast.makeText(ca, R.string.pleaseWaitForLoading, Toast.LENGTH_SHORT).show();
                        // This is the mirror of the checked branch: a failure turns the toggle
                        // back on.
                        ca.binding.autoScrollToggle.setChecked(true);
                    }
                }
                break;
        }
    }
}

/*
 * Handles every click for the chat and room screens through one listener type, where kind picks
 * the action and fixes what target, extra and payload must be cast to. Kinds 0, 2 and 4 throw away
 * a recording in progress on ChatActivityPrivate, RoomActivity and RoomActivityUser, then reset
 * the stopwatch and cancel the recording dialog. Kinds 1, 3 and 5 finish the recording on the same
 * three screens and send the file whose path is in extra. Kind 6 opens a two-item action menu for
 * an image, and any other kind, negatives included, shows an emoji variant popup.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.view.View;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.tools.StopwatchTextView;
import com.jalvalin.randomneighborchatNew.viewmodels.ActionDialogListener;
import com.jalvalin.randomneighborchatNew.viewmodels.ImageItem;
import com.vanniktech.emoji.EmojiImageView;
import com.vanniktech.emoji.EmojiVariantPopup;
import com.vanniktech.emoji.emoji.Emoji;

public final class ChatClickListener implements View.OnClickListener{
    /**
     * Selects the branch in onClick; the three Object fields have no real type, so a listener
     * built with objects that don't match its kind fails with a ClassCastException only when it is
     * clicked.
     */
    public final int kind;
    public final Object target;
    public final Object extra;
    public final Object payload;
    public ChatClickListener(int kind,Object target,Object extra,Object payload){
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.payload = payload;
    }


    /** Stops the recorder; false when stop throws because no audio data was recorded yet, so there is nothing to send. */
    private static boolean stopRecorder(MediaRecorder recorder) {
        try {
            recorder.stop();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                if (((ChatActivityPrivate)target).mediaRecorder != null) {
                    // The result is ignored because the recording is being thrown away either way.
                    stopRecorder(((ChatActivityPrivate)target).mediaRecorder);
                    ((ChatActivityPrivate)target).mediaRecorder.release();
                    ((ChatActivityPrivate)target).mediaRecorder = null;
                }
                ((StopwatchTextView)extra).reset();
                ((Dialog)payload).cancel();
                break;
            case 1:
                if (((ChatActivityPrivate)target).mediaRecorder != null) {
                    boolean recorded = stopRecorder(((ChatActivityPrivate)target).mediaRecorder);
                    ((ChatActivityPrivate)target).mediaRecorder.release();
                    ((ChatActivityPrivate)target).mediaRecorder = null;
                    // Audio is uploaded only if stop succeeded and the trimmed nickname is not
                    // exactly "N/A"; an empty capture or that nickname leaves the file unsent, but
                    // the dialog still closes.
                    if (recorded && !((ChatActivityPrivate)target).myNickName.trim().equals("N/A")) {
                        ((ChatActivityPrivate)target).uploadAudio((String)extra);
                    }
                }
                ((Dialog)payload).cancel();
                break;
            case 2:
                if (((RoomActivity)target).recorder != null) {
                    stopRecorder(((RoomActivity)target).recorder);
                    ((RoomActivity)target).recorder.release();
                    ((RoomActivity)target).recorder = null;
                }
                ((StopwatchTextView)extra).reset();
                ((Dialog)payload).cancel();
                break;
            case 3:
                if (((RoomActivity)target).recorder != null) {
                    boolean recorded = stopRecorder(((RoomActivity)target).recorder);
                    ((RoomActivity)target).recorder.release();
                    ((RoomActivity)target).recorder = null;
                    // Unlike kind 1, the room screens send without any nickname check.
                    if (recorded) {
                        ((RoomActivity)target).sendAudioMessage((String)extra);
                    }
                }
                ((Dialog)payload).cancel();
                break;
            case 4:
                if (((RoomActivityUser)target).recorder != null) {
                    stopRecorder(((RoomActivityUser)target).recorder);
                    ((RoomActivityUser)target).recorder.release();
                    ((RoomActivityUser)target).recorder = null;
                }
                ((StopwatchTextView)extra).reset();
                ((Dialog)payload).cancel();
                break;
            case 5:
                if (((RoomActivityUser)target).recorder != null) {
                    boolean recorded = stopRecorder(((RoomActivityUser)target).recorder);
                    ((RoomActivityUser)target).recorder.release();
                    ((RoomActivityUser)target).recorder = null;
                    if (recorded) {
                        ((RoomActivityUser)target).sendAudio((String)extra);
                    }
                }
                ((Dialog)payload).cancel();
                break;

            case 6:
                // Item order matters: ActionDialogListener gets the tapped index from the dialog,
                // 0 for open and 1 for report.
                CharSequence[] arrayOfChar = new CharSequence[2];
                arrayOfChar[0] = ((Context)extra).getResources().getString(R.string.open_video);
                arrayOfChar[1] = ((Context)extra).getResources().getString(R.string.reportVideo);

                AlertDialog.Builder localBuilder = new AlertDialog.Builder((Context)extra);
                localBuilder.setTitle(R.string.Choose_action)
                        .setItems(arrayOfChar, new ActionDialogListener((ImageItem)target, (ImageItem)payload, (Context)extra));
                localBuilder.create().show();
                break;
            // Every kind above 6 ends here. target must be an EmojiVariantPopup, extra an
            // EmojiImageView and payload an Emoji: the variant is shown on the clicked emoji.
            default:
                ((EmojiVariantPopup)target).show((EmojiImageView)extra, (Emoji) payload);
                break;
        }
    }

}

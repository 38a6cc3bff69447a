/*
 * Ends an audio recording when MediaRecorder reports the maximum-duration info event, and sends
 * what was captured. Each instance holds the screen, the output file path and the recording
 * dialog; kind 0 targets ChatActivityPrivate, 1 targets RoomActivity and any other value targets
 * RoomActivityUser. On that event it stops and releases the screen's recorder and clears the
 * field, so later code that checks it for null skips it. It then sends the file and cancels the
 * dialog; every other info event is ignored.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.app.Dialog;
import android.media.MediaRecorder;

import androidx.appcompat.app.AppCompatActivity;

public final class RecordingInfoListener implements MediaRecorder.OnInfoListener {
    public final AppCompatActivity activity;
    public final String filePath;
    public final Dialog dialog;
    public final int kind;
    public RecordingInfoListener(AppCompatActivity activity,String filePath,Dialog outRangeDialog,int kind){
        this.kind = kind;
        this.activity = activity;
        this.filePath = filePath;
        this.dialog = outRangeDialog;
    }

    @Override
    public final void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        Dialog outRangeDialog = this.dialog;
        String str = filePath;
        switch (kind) {
            case 0:
                // 800: maximum recording duration reached
                if (what == 800) {
                    // stop() is called directly here, so a RuntimeException from it propagates and
                    // skips the release, the send and the dialog cancel.
                    if (((ChatActivityPrivate)activity).mediaRecorder != null) {
                        ((ChatActivityPrivate)activity).mediaRecorder.stop();
                        ((ChatActivityPrivate)activity).mediaRecorder.release();
                        ((ChatActivityPrivate)activity).mediaRecorder = null;
                        // A trimmed nickname of exactly "N/A" keeps the file from being uploaded,
                        // as it does for the send button in ChatClickListener.
                        if (!((ChatActivityPrivate)activity).myNickName.trim().equals("N/A")) {
                            ((ChatActivityPrivate)activity).uploadAudio(str);
                        }
                    }
                    // The dialog is cancelled even if the recorder field was already null.
                    outRangeDialog.cancel();
                } else {
                    boolean isVisible = ChatActivityPrivate.isActivityVisible;
                }
                break;
            case 1:
                if (what == 800) {
                    if (((RoomActivity)activity).recorder != null) {
                        ((RoomActivity)activity).recorder.stop();
                        ((RoomActivity)activity).recorder.release();
                        ((RoomActivity)activity).recorder = null;
                        ((RoomActivity)activity).sendAudioMessage(str);
                    }
                    outRangeDialog.cancel();
                } else {
                    boolean isVisible = RoomActivity.isInForeground;
                }
                break;
           default:
               if (what == 800) {
                   if (((RoomActivityUser)activity).recorder != null) {
                       ((RoomActivityUser)activity).recorder.stop();
                       ((RoomActivityUser)activity).recorder.release();
                       ((RoomActivityUser)activity).recorder = null;
                       ((RoomActivityUser)activity).sendAudio(str);
                   }
                   outRangeDialog.cancel();
               } else {
                   boolean isVisible = RoomActivityUser.isInForeground;
               }


        }
    }

}

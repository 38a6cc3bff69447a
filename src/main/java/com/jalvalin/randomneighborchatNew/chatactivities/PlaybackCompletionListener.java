/*
 * Plays the activity's videoPaths one after another. Each completion advances videoIndex and
 * starts the next path. After the last video the layout is hidden and the list and index are reset
 * for a later run.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.media.MediaPlayer;
import android.view.View;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final RoomActivity activity;

    public PlaybackCompletionListener(RoomActivity roomActivity) {
        this.activity = roomActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.activity.videoIndex++;
        // With three paths, completions move the index to 1, then 2, then 3. At 3 this check fails
        // and the sequence ends.
        if (this.activity.videoIndex < this.activity.videoPaths.size()) {
            this.activity.playIntroVideo(this.activity.videoIndex);
        } else {
            this.activity.binding.videoLayout.setVisibility(View.GONE);
            this.activity.videoPaths.clear();
            this.activity.videoIndex = 0;
        }
    }
}

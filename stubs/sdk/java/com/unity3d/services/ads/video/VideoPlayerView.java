/*
 * Stand-in for com.unity3d.services.ads.video.VideoPlayerView of the Unity Ads SDK
 * (com.unity3d.ads:unity-ads), which no served package provides. Only the member that the app's
 * code calls: the audio-focus request kind, kept on the view.
 */
package com.unity3d.services.ads.video;

import android.content.Context;
import android.widget.VideoView;

public class VideoPlayerView extends VideoView {
    public int audioFocusRequest;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public void setAudioFocusRequest(int focusGain) {
        this.audioFocusRequest = focusGain;
    }
}

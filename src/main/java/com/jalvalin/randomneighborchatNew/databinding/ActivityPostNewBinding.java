/*
 * Declares the views of a screen with back, image-attach, video-attach and send buttons, upload
 * and post progress bars, title and subtitle text, two emoji text views, a divider, and a media
 * container with a video player. It also holds a bindable PostActivityNewViewModel. The
 * constructor stores each view once, and storing the view model through setPostViewModel is left
 * to a subclass.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.media3.ui.PlayerView;

import com.jalvalin.randomneighborchatNew.viewmodels.PostActivityNewViewModel;
import com.vanniktech.emoji.EmojiTextView;

public abstract class ActivityPostNewBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout mediaContainer;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final AppCompatImageView attachImageButton;

    @NonNull
    public final AppCompatImageView attachVideoButton;

    @NonNull
    public final AppCompatImageView sendButton;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ContentLoadingProgressBar uploadProgress;

    @NonNull
    public final ContentLoadingProgressBar postProgress;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final EmojiTextView contentText;

    @NonNull
    public final EmojiTextView captionText;

    @NonNull
    public final PlayerView videoPlayer;

    @Bindable
    protected PostActivityNewViewModel mPan;

    /**
     * Several parameters share a type (four AppCompatImageView, two each of
     * ContentLoadingProgressBar, AppCompatTextView and EmojiTextView), so a swapped argument
     * compiles but points a field at the wrong view.
     */
    public ActivityPostNewBinding(DataBindingComponent component, View view
        , FrameLayout mediaContainer
        , AppCompatImageView backButton
        , AppCompatImageView attachImageButton
        , AppCompatImageView attachVideoButton
        , AppCompatImageView sendButton
        , ConstraintLayout rootLayout
        , ContentLoadingProgressBar uploadProgress
        , ContentLoadingProgressBar postProgress
        , View divider
        , AppCompatTextView titleText
        , AppCompatTextView subtitleText
        , EmojiTextView contentText
        , EmojiTextView captionText
        , PlayerView videoPlayer
    ) {
        // No observable fields are registered with the base class.
        super(component, view, 0);
        this.mediaContainer = mediaContainer;
        this.backButton = backButton;
        this.attachImageButton = attachImageButton;
        this.attachVideoButton = attachVideoButton;
        this.sendButton = sendButton;
        this.rootLayout = rootLayout;
        this.uploadProgress = uploadProgress;
        this.postProgress = postProgress;
        this.divider = divider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.contentText = contentText;
        this.captionText = captionText;
        this.videoPlayer = videoPlayer;
    }

    /**
     * Abstract, so what happens when it is set, including whether a rebind follows, depends on the
     * subclass.
     */
    public abstract void setPostViewModel(@Nullable PostActivityNewViewModel postViewModel);
}

/*
 * Declares typed fields for the root of activity_room and its 34 id-tagged views, plus a bindable
 * RoomActivityViewModel variable. A generated subclass maps the views, stores them through the
 * protected constructor and attaches click listeners to six image buttons. Callers obtain the
 * instance through inflate or bind, both of which go through DataBindingUtil. Every field is final
 * and set once, so code holding the binding can reach any of these views without findViewById.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.VideoView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityViewModel;
import com.vanniktech.emoji.EmojiEditText;

/**
 * Binding of layout activity_room (RoomActivity); its buttons post states 1-6 to RoomActivityViewModel.
 */
public abstract class ActivityRoomBinding extends ViewDataBinding {
    /**
     * The layout's root view, which is slot 0 of the subclass's bindings array.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final AppCompatImageView roomIcon;

    @NonNull
    public final AppCompatTextView titleView;

    @NonNull
    public final AppCompatTextView subtitleView;

    /**
     * Declared as a MaterialButton, but the binding attaches no listener to it.
     */
    @NonNull
    public final MaterialButton inboxButton;

    @NonNull
    public final LinearLayout detailsLayout;

    @NonNull
    public final AppCompatTextView imagesCountText;

    @NonNull
    public final AppCompatTextView imageCreditText;

    @NonNull
    public final AppCompatTextView audioCountText;

    @NonNull
    public final AppCompatTextView audioCreditText;

    /**
     * Like autoScrollCheckBox below, its checked state is not bound; the binding only exposes the
     * view.
     */
    @NonNull
    public final SwitchCompat roomSwitch;

    @NonNull
    public final CheckBox autoScrollCheckBox;

    @NonNull
    public final FrameLayout videoLayout;

    @NonNull
    public final VideoView introVideo;

    @NonNull
    public final FrameLayout roomLayout;

    @NonNull
    public final FrameLayout chatBackground;

    @NonNull
    public final AppCompatImageView backgroundView;

    @NonNull
    public final RecyclerView chatList;

    @NonNull
    public final AppCompatTextView newMessageIndicator;

    /**
     * These are two separate progress bars. The binding sets neither, so showing or hiding them is
     * up to the code holding the binding.
     */
    @NonNull
    public final ContentLoadingProgressBar progressBar;

    @NonNull
    public final ContentLoadingProgressBar progressView;

    @NonNull
    public final LinearLayout replyLayout;

    @NonNull
    public final AppCompatTextView replySenderName;

    /**
     * A click sends setState(2) to the view model once bindings have executed.
     */
    @NonNull
    public final ImageButton cancelReplyButton;

    @NonNull
    public final AppCompatTextView replySenderText;

    @NonNull
    public final AppCompatTextView replyName;

    @NonNull
    public final AppCompatTextView replyMessage;

    @NonNull
    public final AppCompatTextView replyText;

    /**
     * Clicks send setState(3) to the view model.
     */
    @NonNull
    public final ImageButton audioButton;

    /**
     * Clicks send setState(4) to the view model.
     */
    @NonNull
    public final ImageButton emojiPopupButton;

    /**
     * Clicks send setState(5) to the view model.
     */
    @NonNull
    public final ImageButton emojiGridButton;

    /**
     * Clicks send setState(6) to the view model.
     */
    @NonNull
    public final ImageButton imageButton;

    /**
     * Text entry for messages. The binding neither binds nor watches its text.
     */
    @NonNull
    public final EmojiEditText messageInput;

    /**
     * Clicks send setState(1) to the view model.
     */
    @NonNull
    public final ImageButton sendButton;

    /**
     * The click callbacks read this when a click happens, so clicks before setViewModel, or after
     * it is set to null, have no effect.
     */
    @Bindable
    protected RoomActivityViewModel mViewModel;

    /**
     * Each argument must arrive in the subclass's slot order, with the root first and sendButton
     * last as slot 34. Swapping two views of the same type would compile but wire the wrong view.
     */
    protected ActivityRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout rootLayout,
            Toolbar toolbar,
            AppCompatImageView roomIcon,
            AppCompatTextView titleView,
            AppCompatTextView subtitleView,
            MaterialButton inboxButton,
            LinearLayout detailsLayout,
            AppCompatTextView imagesCountText,
            AppCompatTextView imageCreditText,
            AppCompatTextView audioCountText,
            AppCompatTextView audioCreditText,
            SwitchCompat roomSwitch,
            CheckBox autoScrollCheckBox,
            FrameLayout videoLayout,
            VideoView introVideo,
            FrameLayout roomLayout,
            FrameLayout chatBackground,
            AppCompatImageView backgroundView,
            RecyclerView chatList,
            AppCompatTextView newMessageIndicator,
            ContentLoadingProgressBar progressBar,
            ContentLoadingProgressBar progressView,
            LinearLayout replyLayout,
            AppCompatTextView replySenderName,
            ImageButton cancelReplyButton,
            AppCompatTextView replySenderText,
            AppCompatTextView replyName,
            AppCompatTextView replyMessage,
            AppCompatTextView replyText,
            ImageButton audioButton,
            ImageButton emojiPopupButton,
            ImageButton emojiGridButton,
            ImageButton imageButton,
            EmojiEditText messageInput,
            ImageButton sendButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.roomIcon = roomIcon;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.inboxButton = inboxButton;
        this.detailsLayout = detailsLayout;
        this.imagesCountText = imagesCountText;
        this.imageCreditText = imageCreditText;
        this.audioCountText = audioCountText;
        this.audioCreditText = audioCreditText;
        this.roomSwitch = roomSwitch;
        this.autoScrollCheckBox = autoScrollCheckBox;
        this.videoLayout = videoLayout;
        this.introVideo = introVideo;
        this.roomLayout = roomLayout;
        this.chatBackground = chatBackground;
        this.backgroundView = backgroundView;
        this.chatList = chatList;
        this.newMessageIndicator = newMessageIndicator;
        this.progressBar = progressBar;
        this.progressView = progressView;
        this.replyLayout = replyLayout;
        this.replySenderName = replySenderName;
        this.cancelReplyButton = cancelReplyButton;
        this.replySenderText = replySenderText;
        this.replyName = replyName;
        this.replyMessage = replyMessage;
        this.replyText = replyText;
        this.audioButton = audioButton;
        this.emojiPopupButton = emojiPopupButton;
        this.emojiGridButton = emojiGridButton;
        this.imageButton = imageButton;
        this.messageInput = messageInput;
        this.sendButton = sendButton;
    }

    /**
     * Stores the model for the click callbacks. It does not reattach listeners.
     */
    public abstract void setViewModel(@Nullable RoomActivityViewModel viewModel);

    @Nullable
    public RoomActivityViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Inflates with the layout id fixed to activity_room. When attachToRoot is true, the root is
     * added to the given parent.
     */
    @NonNull
    public static ActivityRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_room, root, attachToRoot);
    }

    /**
     * Uses a null parent and attachToRoot false, so the caller places the returned root.
     */
    @NonNull
    public static ActivityRoomBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_room, null, false);
    }

    /**
     * Wraps a view already inflated from activity_room instead of inflating a new one.
     */
    public static ActivityRoomBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}

/*
 * Declares the typed view references of the chat screen layout, plus one bindable variable, a
 * ChatActivityViewModel, that the generated subclass wires to clicks. Instances come from the
 * static inflate and bind helpers. These go through DataBindingUtil and return the layout's
 * generated implementation. The constructor only stores the views it is handed. setData is
 * abstract so that the implementation can mark the binding dirty and schedule a rebind.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.viewmodels.ChatActivityViewModel;
import com.vanniktech.emoji.EmojiEditText;

/**
 * Binding of layout activity_chat_activity (ChatActivityPrivate); its buttons post states 1-7 to ChatActivityViewModel.
 */
public abstract class ActivityChatActivityBinding extends ViewDataBinding {
    /**
     * Filled from slot 0 of the mapped bindings; unlike every other view here, it has no entry in
     * the subclass's id table.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final AppCompatImageView avatarImage;

    @NonNull
    public final AppCompatImageView onlineIndicator;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView creditsText;

    @NonNull
    public final AppCompatTextView mediaCountText;

    @NonNull
    public final AppCompatTextView imagesCountText;

    /**
     * Gets no click listener from this binding, unlike autoScrollToggle.
     */
    @NonNull
    public final SwitchCompat muteToggle;

    /**
     * A click on it posts state 7 to the view model.
     */
    @NonNull
    public final SwitchCompat autoScrollToggle;

    @NonNull
    public final LinearLayout generalBlockDialog;

    @NonNull
    public final AppCompatImageView backgroundView;

    @NonNull
    public final AppCompatTextView newMessageIndicator;

    @NonNull
    public final ContentLoadingProgressBar progressBar;

    @NonNull
    public final ContentLoadingProgressBar uploadProgress;

    @NonNull
    public final ContentLoadingProgressBar progressView;

    @NonNull
    public final ContentLoadingProgressBar loadingView;

    @NonNull
    public final LinearLayout replyLayout;

    @NonNull
    public final AppCompatTextView replyText;

    @NonNull
    public final LinearLayout panelLayout;

    /**
     * A click on it posts state 2.
     */
    @NonNull
    public final ImageButton closePanelButton;

    /**
     * A click on it posts state 3.
     */
    @NonNull
    public final ImageButton voiceButton;

    /**
     * A click on it posts state 4.
     */
    @NonNull
    public final ImageButton emojiPopupButton;

    /**
     * A click on it posts state 5.
     */
    @NonNull
    public final ImageButton emojiGridButton;

    /**
     * A click on it posts state 6.
     */
    @NonNull
    public final ImageButton attachButton;

    @NonNull
    public final EmojiEditText messageInput;

    /**
     * A click on it posts state 1.
     */
    @NonNull
    public final ImageButton sendButton;

    /**
     * Read by the subclass's click handler at click time; while it is null, every click does
     * nothing.
     */
    @Bindable
    protected ChatActivityViewModel mData;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks, and the
     * implementation passes 0. The view arguments follow the subclass's bindings array from index
     * 0 to 27, so their order must match the slot numbers in its id table.
     */
    protected ActivityChatActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout rootLayout,
            Toolbar toolbar,
            AppCompatImageView avatarImage,
            AppCompatImageView onlineIndicator,
            AppCompatTextView titleText,
            AppCompatTextView subtitleText,
            AppCompatTextView creditsText,
            AppCompatTextView mediaCountText,
            AppCompatTextView imagesCountText,
            SwitchCompat muteToggle,
            SwitchCompat autoScrollToggle,
            LinearLayout generalBlockDialog,
            AppCompatImageView backgroundView,
            AppCompatTextView newMessageIndicator,
            ContentLoadingProgressBar progressBar,
            ContentLoadingProgressBar uploadProgress,
            ContentLoadingProgressBar progressView,
            ContentLoadingProgressBar loadingView,
            LinearLayout replyLayout,
            AppCompatTextView replyText,
            LinearLayout panelLayout,
            ImageButton closePanelButton,
            ImageButton voiceButton,
            ImageButton emojiPopupButton,
            ImageButton emojiGridButton,
            ImageButton attachButton,
            EmojiEditText messageInput,
            ImageButton sendButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.avatarImage = avatarImage;
        this.onlineIndicator = onlineIndicator;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.creditsText = creditsText;
        this.mediaCountText = mediaCountText;
        this.imagesCountText = imagesCountText;
        this.muteToggle = muteToggle;
        this.autoScrollToggle = autoScrollToggle;
        this.generalBlockDialog = generalBlockDialog;
        this.backgroundView = backgroundView;
        this.newMessageIndicator = newMessageIndicator;
        this.progressBar = progressBar;
        this.uploadProgress = uploadProgress;
        this.progressView = progressView;
        this.loadingView = loadingView;
        this.replyLayout = replyLayout;
        this.replyText = replyText;
        this.panelLayout = panelLayout;
        this.closePanelButton = closePanelButton;
        this.voiceButton = voiceButton;
        this.emojiPopupButton = emojiPopupButton;
        this.emojiGridButton = emojiGridButton;
        this.attachButton = attachButton;
        this.messageInput = messageInput;
        this.sendButton = sendButton;
    }

    /**
     * The implementation stores the model, sets the data dirty bit and requests a rebind.
     */
    public abstract void setData(@Nullable ChatActivityViewModel data);

    /**
     * Returns whatever setData last stored, which may be null.
     */
    @Nullable
    public ChatActivityViewModel getData() {
        return mData;
    }

    @NonNull
    public static ActivityChatActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil returns the generated implementation for this layout id. With
        // attachToRoot false, root only supplies layout parameters and the view is not added to
        // it.
        return DataBindingUtil.inflate(inflater, R.layout.activity_chat_activity, root, attachToRoot);
    }

    @NonNull
    public static ActivityChatActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout parameters from a parent.
        return DataBindingUtil.inflate(inflater, R.layout.activity_chat_activity, null, false);
    }

    public static ActivityChatActivityBinding bind(@NonNull View view) {
        // The view must already have been inflated from activity_chat_activity.
        return DataBindingUtil.bind(view);
    }
}

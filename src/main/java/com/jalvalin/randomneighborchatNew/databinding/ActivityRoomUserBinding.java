/*
 * Holds typed references to every view of the room chat screen plus one bindable view model, and
 * offers static factories that inflate the layout or attach to a view already inflated from it.
 * The views reach this class only through the constructor, which the subclass calls with entries
 * it read from its mapped bindings array, so each final field is set once and never reassigned.
 * The subclass supplies the view model setter, and the getter here just returns the stored field.
 * Clicks on the six buttons reach the view model through that subclass, which reads mViewModel at
 * the moment of each click rather than when listeners are attached.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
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
import androidx.recyclerview.widget.RecyclerView;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityUserViewModel;
import com.vanniktech.emoji.EmojiEditText;

/**
 * Binding of layout activity_room_user (RoomActivityUser); its buttons post states 1-6 to RoomActivityUserViewModel.
 */
public abstract class ActivityRoomUserBinding extends ViewDataBinding {
    /**
     * Filled from slot 0 of the bindings array, the root that the subclass's id map does not list.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final LinearLayout topPanel;

    @NonNull
    public final AppCompatTextView imagesToSendText;

    @NonNull
    public final AppCompatTextView audioCountText;

    @NonNull
    public final AppCompatTextView audioCreditText;

    /**
     * A tap here posts state 2 to the view model, and only while one is set.
     */
    @NonNull
    public final ImageButton hidePanelButton;

    @NonNull
    public final CheckBox autoScrollCheckBox;

    @NonNull
    public final SwitchCompat autoScrollSwitch;

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FrameLayout backgroundLayout;

    @NonNull
    public final AppCompatImageView backgroundView;

    @NonNull
    public final RecyclerView chatRecyclerView;

    @NonNull
    public final AppCompatTextView newMessageBadge;

    @NonNull
    public final ContentLoadingProgressBar loadingView;

    @NonNull
    public final ContentLoadingProgressBar progressView;

    @NonNull
    public final LinearLayout replyLayout;

    @NonNull
    public final AppCompatTextView replyUserName;

    @NonNull
    public final AppCompatTextView replyMessageText;

    @NonNull
    public final AppCompatTextView replyNameText;

    @NonNull
    public final AppCompatTextView replyNameInput;

    @NonNull
    public final AppCompatTextView replyTextInput;

    /**
     * The audio, menu, emoji grid and image buttons post states 3, 4, 5 and 6 in that order when
     * clicked, and nothing when no view model is set.
     */
    @NonNull
    public final ImageButton audioButton;

    @NonNull
    public final ImageButton menuButton;

    @NonNull
    public final ImageButton emojiGridButton;

    @NonNull
    public final ImageButton imageButton;

    @NonNull
    public final EmojiEditText messageInput;

    /**
     * A tap here posts state 1, the only button wired to that value.
     */
    @NonNull
    public final ImageButton sendButton;

    /**
     * Read by the subclass's click handler on every tap, so swapping it sends later clicks to the
     * new view model without attaching new listeners; while null, clicks do nothing.
     */
    @Bindable
    protected RoomActivityUserViewModel mViewModel;

    /**
     * Takes the views in the order of their slots 0 to 27 in the bindings array. Reordering these
     * parameters without changing the subclass's casts would put views in the wrong fields or make
     * the casts fail.
     */
    protected ActivityRoomUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout rootLayout,
            Toolbar toolbar,
            LinearLayout topPanel,
            AppCompatTextView imagesToSendText,
            AppCompatTextView audioCountText,
            AppCompatTextView audioCreditText,
            ImageButton hidePanelButton,
            CheckBox autoScrollCheckBox,
            SwitchCompat autoScrollSwitch,
            FrameLayout rootView,
            FrameLayout backgroundLayout,
            AppCompatImageView backgroundView,
            RecyclerView chatRecyclerView,
            AppCompatTextView newMessageBadge,
            ContentLoadingProgressBar loadingView,
            ContentLoadingProgressBar progressView,
            LinearLayout replyLayout,
            AppCompatTextView replyUserName,
            AppCompatTextView replyMessageText,
            AppCompatTextView replyNameText,
            AppCompatTextView replyNameInput,
            AppCompatTextView replyTextInput,
            ImageButton audioButton,
            ImageButton menuButton,
            ImageButton emojiGridButton,
            ImageButton imageButton,
            EmojiEditText messageInput,
            ImageButton sendButton) {
        // The subclass passes 0 here, so no observable fields are watched for this layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.topPanel = topPanel;
        this.imagesToSendText = imagesToSendText;
        this.audioCountText = audioCountText;
        this.audioCreditText = audioCreditText;
        this.hidePanelButton = hidePanelButton;
        this.autoScrollCheckBox = autoScrollCheckBox;
        this.autoScrollSwitch = autoScrollSwitch;
        this.rootView = rootView;
        this.backgroundLayout = backgroundLayout;
        this.backgroundView = backgroundView;
        this.chatRecyclerView = chatRecyclerView;
        this.newMessageBadge = newMessageBadge;
        this.loadingView = loadingView;
        this.progressView = progressView;
        this.replyLayout = replyLayout;
        this.replyUserName = replyUserName;
        this.replyMessageText = replyMessageText;
        this.replyNameText = replyNameText;
        this.replyNameInput = replyNameInput;
        this.replyTextInput = replyTextInput;
        this.audioButton = audioButton;
        this.menuButton = menuButton;
        this.emojiGridButton = emojiGridButton;
        this.imageButton = imageButton;
        this.messageInput = messageInput;
        this.sendButton = sendButton;
    }

    /**
     * The subclass stores the value, raises its view-model dirty bit and requests a rebind; null
     * is accepted and turns clicks into no-ops.
     */
    public abstract void setViewModel(@Nullable RoomActivityUserViewModel viewModel);

    @Nullable
    public RoomActivityUserViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Passes the parent and attach flag straight to DataBindingUtil, which creates the binding for
     * R.layout.activity_room_user.
     */
    @NonNull
    public static ActivityRoomUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_room_user, root, attachToRoot);
    }

    /**
     * With a null parent and attachToRoot false, the root view comes back unattached and the
     * caller must add it to a container.
     */
    @NonNull
    public static ActivityRoomUserBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_room_user, null, false);
    }

    public static ActivityRoomUserBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}

/*
 * Declares a left-aligned room row bound to a MessageItemRoom, with a left and a right image
 * button, an emoji-capable body and a time label. Callers build it with inflate from the
 * chat_list_item_left_aligned_room_aud layout, hand it an item through setMessageInfo, and can
 * read the item back with getMessageInfo.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.vanniktech.emoji.EmojiTextView;

public abstract class ChatListItemLeftAlignedRoomAudBinding extends ViewDataBinding {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }

    @NonNull
    public final EmojiTextView bodyText;
    @NonNull
    public final ImageButton leftButton;
    @NonNull
    public final ImageButton rightButton;
    @NonNull
    public final AppCompatTextView timeText;

    @Bindable
    protected MessageItemRoom mMessageInfo;

    /**
     * The parameter order is left button, right button, body, time.
     */
    public ChatListItemLeftAlignedRoomAudBinding(DataBindingComponent _bindingComponent, View _root,
        ImageButton leftButton, ImageButton rightButton,
        EmojiTextView bodyText, AppCompatTextView timeText) {
        // No local field slots are reserved, so this row follows no child binding.
        super(_bindingComponent, _root, 0);
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.bodyText = bodyText;
        this.timeText = timeText;
    }

    /**
     * A subclass stores the item and schedules the rebinding.
     */
    public abstract void setMessageInfo(@Nullable MessageItemRoom MessageInfo);

    @Nullable
    public final MessageItemRoom getMessageInfo() {
        // Returns whatever setMessageInfo last stored, which is null before the first call.
        return mMessageInfo;
    }

    @androidx.annotation.NonNull
    public static ChatListItemLeftAlignedRoomAudBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil picks the binding registered for this layout id; with attachToRoot true
        // the row is added to root at once.
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.jalvalin.randomneighborchatNew.R.layout.chat_list_item_left_aligned_room_aud, root, attachToRoot);
    }
}

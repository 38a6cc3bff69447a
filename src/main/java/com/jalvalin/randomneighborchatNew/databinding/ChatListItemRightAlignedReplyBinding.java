/*
 * Declares the views and the bound MessageItemRoom of the right-aligned reply row for room
 * messages, including a replyIcon view that the plain reply binding does not keep. A subclass
 * supplies setMessageInfo() and the binding logic. inflate() builds an instance from
 * chat_list_item_right_aligned_reply through DataBindingUtil.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.vanniktech.emoji.EmojiTextView;

public abstract class ChatListItemRightAlignedReplyBinding extends ViewDataBinding {
    /**
     * Always zero; nothing in this class reads it.
     */
    public static final int DEFAULT_FLAGS;
    @NonNull
    public final AppCompatImageView avatarImage;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final EmojiTextView messageText;
    @NonNull
    public final EmojiTextView replyText;
    @NonNull
    public final EmojiTextView replyNameText;
    @NonNull
    public final EmojiTextView replyIcon;
    /**
     * Set through the subclass's setMessageInfo(); it may be null.
     */
    @Bindable
    protected MessageItemRoom mMessageInfo;

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Implementations store the item, mark it dirty and request a rebind.
     */
    public abstract void setMessageInfo(@Nullable
                                                MessageItemRoom messageInfo);
    public ChatListItemRightAlignedReplyBinding(DataBindingComponent bindingComponent, View view, AppCompatImageView avatarImage, AppCompatTextView titleText, EmojiTextView messageText, EmojiTextView replyText, EmojiTextView replyNameText, EmojiTextView replyIcon) {
        // Zero observed local fields, so a subclass would receive no field-change callbacks from
        // nested objects.
        super(bindingComponent, view, 0);
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.messageText = messageText;
        this.replyText = replyText;
        this.replyNameText = replyNameText;
        // replyIcon is the one field that ChatListItemRightAlignedOrgReplyBinding lacks.
        this.replyIcon = replyIcon;
    }

    @androidx.annotation.NonNull
    public static ChatListItemRightAlignedReplyBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil returns the binding registered for this layout; with attachToRoot false,
        // root only supplies layout parameters.
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.jalvalin.randomneighborchatNew.R.layout.chat_list_item_right_aligned_reply, root, attachToRoot);
    }
}

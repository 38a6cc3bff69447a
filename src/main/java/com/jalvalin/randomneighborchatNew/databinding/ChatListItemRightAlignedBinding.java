/*
 * Declares the views and the bound MessageItemRoom of the right-aligned chat row, leaving
 * setMessageInfo() and the binding logic to a subclass. inflate() builds an instance from
 * chat_list_item_right_aligned through DataBindingUtil, which selects the concrete class for that
 * layout.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.vanniktech.emoji.EmojiTextView;

public abstract class ChatListItemRightAlignedBinding extends ViewDataBinding {
    /**
     * Always zero; nothing in this class reads it.
     */
    public static final int DEFAULT_FLAGS;
    @NonNull
    public final AppCompatImageView avatarImage;
    /**
     * A nested binding for the included avatar layout, not a view, which the subclass observes as
     * local field 0.
     */
    @NonNull
    public final LayoutAvatarBinding avatarBinding;
    @NonNull
    public final EmojiTextView nameText;
    @NonNull
    public final EmojiTextView messageText;
    @NonNull
    public final ImageView animImage;
    /**
     * Written by the subclass's setMessageInfo() and read when bindings execute; it may be null.
     */
    @Bindable
    protected MessageItemRoom mMessageInfo;

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Only stores the references it is given; tag clearing and the first invalidation are left to
     * the subclass constructor.
     */
    public ChatListItemRightAlignedBinding(DataBindingComponent component, View view
            , AppCompatImageView avatarImage
            , LayoutAvatarBinding avatarBinding
            , EmojiTextView nameText
            , EmojiTextView messageText
            , ImageView animImage
    ) {
        // The 1 matches the Impl, which handles local field 0 (the avatar binding) in onFieldChange().
        super(component, view, 1);
        this.avatarImage = avatarImage;
        this.avatarBinding = avatarBinding;
        this.nameText = nameText;
        this.messageText = messageText;
        this.animImage = animImage;
    }

    /**
     * Implementations store the item, mark it dirty and request a rebind.
     */
    public abstract void setMessageInfo(@Nullable MessageItemRoom messageInfo);

    @androidx.annotation.NonNull
    public static ChatListItemRightAlignedBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the returned view is
        // not added to it.
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.jalvalin.randomneighborchatNew.R.layout.chat_list_item_right_aligned, root, attachToRoot);
    }
}

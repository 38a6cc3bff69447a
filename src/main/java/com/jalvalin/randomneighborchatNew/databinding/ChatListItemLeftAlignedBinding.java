/*
 * Declares the views and the item variable of a left-aligned chat row: an included avatar binding,
 * a title, an emoji-capable body and a caption. A subclass supplies setMessageInfo and the
 * rebinding. inflate builds the row from the chat_list_item_left_aligned layout.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.vanniktech.emoji.EmojiTextView;

public abstract class ChatListItemLeftAlignedBinding extends ViewDataBinding {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }

    @NonNull
    public final LayoutAvatarBinding avatarBinding;
    @NonNull
    public final EmojiTextView bodyText;
    @NonNull
    public final EmojiTextView captionText;
    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Holds the item last passed to setMessageInfo, null until the first call; the subclass reads
     * it once per pass.
     */
    @Bindable
    protected MessageItemRoom mMessageInfo;

    /**
     * The parameter order (avatar, title, body, caption) differs from the field order, so callers
     * must follow the parameters.
     */
    public ChatListItemLeftAlignedBinding(DataBindingComponent _bindingComponent, View _root,
        LayoutAvatarBinding avatarBinding, AppCompatTextView titleText,
        EmojiTextView bodyText, EmojiTextView captionText) {
        // The 1 reserves one local field slot, which the subclass uses to follow changes reported
        // by the included avatar binding.
        super(_bindingComponent, _root, 1);
        this.avatarBinding = avatarBinding;
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.captionText = captionText;
    }

    public abstract void setMessageInfo(@Nullable MessageItemRoom MessageInfo);

    @androidx.annotation.NonNull
    public static ChatListItemLeftAlignedBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil picks the binding class registered for this layout id; with attachToRoot
        // true the row is added to root at once.
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.jalvalin.randomneighborchatNew.R.layout.chat_list_item_left_aligned, root, attachToRoot);
    }
}

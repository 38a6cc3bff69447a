/*
 * Declares the views and the bound ReplyItem of the right-aligned reply row: a status image, a
 * title text, the message text, the quoted reply text and the replied-to name. A subclass supplies
 * setMessageInfo() and the binding logic. No inflate() helper is declared, so callers build it
 * through DataBindingUtil directly.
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

import com.jalvalin.randomneighborchatNew.viewmodels.ReplyItem;
import com.vanniktech.emoji.EmojiTextView;

public abstract class ChatListItemRightAlignedOrgReplyBinding extends ViewDataBinding {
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
    /**
     * Set through the subclass's setMessageInfo(); it may be null.
     */
    @Bindable
    protected ReplyItem mMessageInfo;

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Implementations store the item, mark it dirty and request a rebind.
     */
    public abstract void setMessageInfo(@Nullable
                                                ReplyItem messageInfo);
    /**
     * Only stores the view references; tag clearing and the first invalidation happen in the
     * subclass constructor.
     */
    public ChatListItemRightAlignedOrgReplyBinding(DataBindingComponent bindingComponent, View view, AppCompatImageView avatarImage, AppCompatTextView titleText, EmojiTextView messageText, EmojiTextView replyText, EmojiTextView replyNameText) {
        // Zero observed local fields, which matches the Impl whose onFieldChange() always returns false.
        super(bindingComponent, view, 0);
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.messageText = messageText;
        this.replyText = replyText;
        this.replyNameText = replyNameText;
    }
}

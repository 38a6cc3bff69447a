/*
 * Declares the views and the bound MessageItem of the plain right-aligned chat row: a status
 * image, a title text and the emoji message text. A subclass supplies setMessageInfo() and the
 * binding logic.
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

import com.jalvalin.randomneighborchatNew.viewmodels.MessageItem;
import com.vanniktech.emoji.EmojiTextView;

public abstract class ChatListItemRightAlignedOrgBinding extends ViewDataBinding {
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

    /**
     * Set through the subclass's setMessageInfo(); it may be null.
     */
    @Bindable
    protected MessageItem mMessageInfo;

    static {
        DEFAULT_FLAGS = 0;
    }

    public abstract void setMessageInfo(@Nullable MessageItem messageInfo);
    /**
     * The parameter order differs from the other row bindings: the view comes first and the
     * binding component fourth, and the call to super passes them in its own order.
     */
    public ChatListItemRightAlignedOrgBinding(View view, AppCompatImageView avatarImage, AppCompatTextView titleText, DataBindingComponent bindingComponent, EmojiTextView messageText) {
        // Zero observed local fields, which matches the Impl whose onFieldChange() always returns false.
        super(bindingComponent, view, 0);
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.messageText = messageText;

    }
}

/*
 * Declares a left-aligned chat row with a title and an emoji-capable body, bound to a MessageItem;
 * a subclass supplies setMessageInfo and the rebinding.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvalin.randomneighborchatNew.viewmodels.MessageItem;
import com.vanniktech.emoji.EmojiTextView;

public abstract class ChatListItemLeftAlignedOrgBinding extends ViewDataBinding {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }

    @NonNull
    public final EmojiTextView bodyText;
    @NonNull
    public final AppCompatTextView titleText;

    @Bindable
    protected MessageItem mMessageInfo;

    /**
     * Title comes before body in the parameter list.
     */
    public ChatListItemLeftAlignedOrgBinding(DataBindingComponent _bindingComponent, View _root,
        AppCompatTextView titleText, EmojiTextView bodyText) {
        // No local field slots are reserved, so this row follows no observable child.
        super(_bindingComponent, _root, 0);
        this.titleText = titleText;
        this.bodyText = bodyText;
    }

    public abstract void setMessageInfo(@Nullable MessageItem MessageInfo);
}

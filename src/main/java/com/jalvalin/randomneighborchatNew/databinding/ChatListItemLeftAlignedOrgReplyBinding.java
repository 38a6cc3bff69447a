/*
 * Declares a left-aligned reply row bound to a ReplyItem, with a title and three emoji-capable
 * views: body, reply and caption. A subclass implements setMessageInfo and the rebinding.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvalin.randomneighborchatNew.viewmodels.ReplyItem;
import com.vanniktech.emoji.EmojiTextView;

public abstract class ChatListItemLeftAlignedOrgReplyBinding extends ViewDataBinding {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }

    @NonNull
    public final EmojiTextView bodyText;
    @NonNull
    public final EmojiTextView captionText;
    @NonNull
    public final EmojiTextView replyText;
    @NonNull
    public final AppCompatTextView titleText;

    @Bindable
    protected ReplyItem mMessageInfo;

    /**
     * The parameters run title, body, reply, caption, and the subclass fills them from slots 4, 3,
     * 1 and 2 in that order.
     */
    public ChatListItemLeftAlignedOrgReplyBinding(DataBindingComponent _bindingComponent, View _root,
        AppCompatTextView titleText, EmojiTextView bodyText,
        EmojiTextView replyText, EmojiTextView captionText) {
        // No local field slots are reserved, so this row never listens to child objects.
        super(_bindingComponent, _root, 0);
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.replyText = replyText;
        this.captionText = captionText;
    }

    public abstract void setMessageInfo(@Nullable ReplyItem MessageInfo);
}

/*
 * Declares a left-aligned reply row bound to a MessageItemRoom. It combines an included avatar
 * binding with a title, a body, a caption, the replied-to text and a reply caption. A subclass
 * implements setMessageInfo and the rebinding. inflate builds the row from the
 * chat_list_item_left_aligned_reply layout through DataBindingUtil.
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

public abstract class ChatListItemLeftAlignedReplyBinding extends ViewDataBinding {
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
    public final EmojiTextView replyCaptionText;
    @NonNull
    public final EmojiTextView replyText;
    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Set only through setMessageInfo; the subclass reads it once per executeBindings pass.
     */
    @Bindable
    protected MessageItemRoom mMessageInfo;

    /**
     * Six views come in a fixed order: avatar, title, body, caption, reply, reply caption. Four of
     * them share the EmojiTextView type, so the compiler cannot catch a swap.
     */
    public ChatListItemLeftAlignedReplyBinding(DataBindingComponent _bindingComponent, View _root,
        LayoutAvatarBinding avatarBinding, AppCompatTextView titleText,
        EmojiTextView bodyText, EmojiTextView captionText, EmojiTextView replyText,
        EmojiTextView replyCaptionText) {
        // One local field slot is reserved for the avatar child, whose changes the subclass
        // handles in onFieldChange.
        super(_bindingComponent, _root, 1);
        this.avatarBinding = avatarBinding;
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.captionText = captionText;
        this.replyText = replyText;
        this.replyCaptionText = replyCaptionText;
    }

    public abstract void setMessageInfo(@Nullable MessageItemRoom MessageInfo);

    @androidx.annotation.NonNull
    public static ChatListItemLeftAlignedReplyBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the row is added to root at once; otherwise root only supplies
        // layout parameters.
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.jalvalin.randomneighborchatNew.R.layout.chat_list_item_left_aligned_reply, root, attachToRoot);
    }
}

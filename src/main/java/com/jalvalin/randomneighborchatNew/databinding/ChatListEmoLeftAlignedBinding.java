/*
 * Holds the views of the emoji message row that is aligned to the left, together with the
 * MessageItemRoom it shows. The subclass fills these in from an item. The inflate method builds
 * the binding for layout chat_list_emo_left_aligned through DataBindingUtil. The base constructor
 * takes one local field slot, which the subclass's onFieldChange uses as local field 0 for the
 * included avatar.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.vanniktech.emoji.EmojiTextView;

public abstract class ChatListEmoLeftAlignedBinding extends ViewDataBinding {
    /**
     * Set to 0 in the static block below.
     */
    public static final int DEFAULT_VALUE;

    /**
     * Protected so the subclass's executeBindings and click handling can read the current item
     * directly.
     */
    @Bindable
    protected MessageItemRoom mMessageInfo;

    public final AppCompatImageView imageView;
    /**
     * A nested binding for the included avatar layout, not a view. The subclass passes item
     * changes on to it and runs its bindings.
     */
    public final LayoutAvatarBinding avatarLayout;
    public final EmojiTextView messageText;
    public final AppCompatTextView textView;

    static {
        DEFAULT_VALUE = 0;
    }

    public ChatListEmoLeftAlignedBinding(DataBindingComponent bindingComponent, View root,
            AppCompatImageView imageView,
            LayoutAvatarBinding avatarLayout,
            EmojiTextView messageText,
            AppCompatTextView textView) {
        // Passes 1 where the other bases here pass 0. The subclass's onFieldChange() treats local field 0 as
        // the avatar layout.
        super(bindingComponent, root, 1);
        this.imageView = imageView;
        this.avatarLayout = avatarLayout;
        this.messageText = messageText;
        this.textView = textView;
    }

    /**
     * Implementations store the item, set a dirty bit and schedule a rebind. null is allowed.
     */
    public abstract void setMessageInfo(@Nullable
    MessageItemRoom mMessageInfo);


    /**
     * Returns the binding that DataBindingUtil creates for the chat_list_emo_left_aligned layout.
     * attachToRoot decides whether the inflated view is added to root.
     */
    @androidx.annotation.NonNull
    public static ChatListEmoLeftAlignedBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.jalvalin.randomneighborchatNew.R.layout.chat_list_emo_left_aligned, root, attachToRoot);
    }
}

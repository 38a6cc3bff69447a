/*
 * Holds the views of the right-aligned emoji message row, which are an emoji image, a status icon,
 * message text and time text, together with the MessageItemRoom they show. The inflate method
 * builds the binding for layout chat_list_emo_right_aligned through DataBindingUtil. The
 * constructor passes 0 local fields. The included avatar is held by the subclass, not by this
 * base.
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

public abstract class ChatListEmoRightAlignedBinding extends ViewDataBinding {
	public static final int DEFAULT_VALUE;

	/**
	 * Protected so the subclass's executeBindings can read the current item.
	 */
	@Bindable
	protected MessageItemRoom mMessageInfo;

	public final AppCompatImageView imageView;
	/**
	 * Receives the message status through MyBindingAdapters.bindMessageStatus in the subclass.
	 */
	public final AppCompatImageView iconView;
	public final EmojiTextView messageText;
	public final AppCompatTextView textView;

	static {
		DEFAULT_VALUE = 0;
	}

	public ChatListEmoRightAlignedBinding(DataBindingComponent bindingComponent, View root,
			AppCompatImageView imageView,
			AppCompatImageView iconView,
			EmojiTextView messageText,
			AppCompatTextView textView) {
		// No local fields are observed, so the subclass never receives field-change callbacks.
		super(bindingComponent, root, 0);
		this.imageView = imageView;
		this.iconView = iconView;
		this.messageText = messageText;
		this.textView = textView;
	}

	/**
	 * Implementations store the item, set a dirty bit and schedule a rebind. null is allowed.
	 */
	public abstract void setMessageInfo(@Nullable
	MessageItemRoom mMessageInfo);


    /**
     * Returns the binding that DataBindingUtil creates for the chat_list_emo_right_aligned layout.
     * attachToRoot decides whether the view is added to root.
     */
    @androidx.annotation.NonNull
    public static ChatListEmoRightAlignedBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.jalvalin.randomneighborchatNew.R.layout.chat_list_emo_right_aligned, root, attachToRoot);
    }
}

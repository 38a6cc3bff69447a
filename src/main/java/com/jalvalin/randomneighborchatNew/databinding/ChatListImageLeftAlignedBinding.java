/*
 * Holds the views of the left-aligned image message row together with the MessageItemRoom they
 * show. The views are two buttons, an image, a loading progress bar, message text, time text and
 * status text. The inflate method builds the binding for layout chat_list_image_left_aligned
 * through DataBindingUtil. The base constructor passes 0 local fields, so nothing inside the item
 * is observed and updates come through the abstract setter.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.vanniktech.emoji.EmojiTextView;

public abstract class ChatListImageLeftAlignedBinding extends ViewDataBinding {
	public static final int DEFAULT_VALUE;

	/**
	 * Protected so a subclass's bindings can read the current item directly.
	 */
	@Bindable
	protected MessageItemRoom mMessageInfo;

	/**
	 * The view fields are final and are assigned once from the constructor's arguments in the
	 * order given.
	 */
	public final AppCompatButton leftButton;
	public final AppCompatImageView imageView;
	/**
	 * A ContentLoadingProgressBar, which the platform shows and hides with a short delay to avoid
	 * flicker.
	 */
	public final ContentLoadingProgressBar progressBar;
	public final AppCompatButton rightButton;
	public final EmojiTextView messageText;
	public final AppCompatTextView timeText;
	public final AppCompatTextView statusText;

	static {
		DEFAULT_VALUE = 0;
	}

	public ChatListImageLeftAlignedBinding(DataBindingComponent bindingComponent, View root,
			AppCompatButton leftButton,
			AppCompatImageView imageView,
			ContentLoadingProgressBar progressBar,
			AppCompatButton rightButton,
			EmojiTextView messageText,
			AppCompatTextView timeText,
			AppCompatTextView statusText) {
		// 0 local fields: no observable inside the item is tracked.
		super(bindingComponent, root, 0);
		this.leftButton = leftButton;
		this.imageView = imageView;
		this.progressBar = progressBar;
		this.rightButton = rightButton;
		this.messageText = messageText;
		this.timeText = timeText;
		this.statusText = statusText;
	}

	/**
	 * Implementations are expected to store the item and schedule a rebind. null is allowed.
	 */
	public abstract void setMessageInfo(@Nullable
	MessageItemRoom mMessageInfo);


    /**
     * Returns the binding that DataBindingUtil creates for the chat_list_image_left_aligned
     * layout. attachToRoot decides whether the inflated view is added to root.
     */
    @androidx.annotation.NonNull
    public static ChatListImageLeftAlignedBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.jalvalin.randomneighborchatNew.R.layout.chat_list_image_left_aligned, root, attachToRoot);
    }
}

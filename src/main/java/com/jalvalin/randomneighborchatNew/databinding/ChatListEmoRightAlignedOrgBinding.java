/*
 * Holds the emoji image view, status icon and text view of the right-aligned ImageItem row,
 * together with the item they show. The base constructor passes 0 local fields, so the subclass
 * updates only when its setter or invalidateAll is called.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvalin.randomneighborchatNew.viewmodels.ImageItem;

public abstract class ChatListEmoRightAlignedOrgBinding extends ViewDataBinding {
	public static final int DEFAULT_VALUE;

	/**
	 * Protected so the subclass's executeBindings can read the current item.
	 */
	@Bindable
	protected ImageItem mMessageInfo;

	public final AppCompatImageView imageView;
	/**
	 * Receives the item's status through MyBindingAdapters.bindMessageStatus in the subclass.
	 */
	public final AppCompatImageView iconView;
	public final AppCompatTextView textView;

	static {
		DEFAULT_VALUE = 0;
	}

	public ChatListEmoRightAlignedOrgBinding(DataBindingComponent bindingComponent, View root,
			AppCompatImageView imageView,
			AppCompatImageView iconView,
			AppCompatTextView textView) {
		super(bindingComponent, root, 0);
		this.imageView = imageView;
		this.iconView = iconView;
		this.textView = textView;
	}

	/**
	 * Implementations store the item, set a dirty bit and schedule a rebind. null is allowed.
	 */
	public abstract void setMessageInfo(@Nullable
	ImageItem mMessageInfo);

}

/*
 * Declares the thumbnail, play icon and duration text views of the right-aligned video row,
 * together with the bindable ImageItem. A concrete subclass implements setMessageInfo to write the
 * item into these views.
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

import com.jalvalin.randomneighborchatNew.viewmodels.ImageItem;

public abstract class ChatListVideoRightAlignedOrgBinding extends ViewDataBinding {
  public static final int NONE = 0;

  @NonNull
  public final AppCompatTextView durationText;

  @NonNull
  public final AppCompatImageView playIcon;

  @NonNull
  public final AppCompatImageView thumbnailView;

  @Bindable
  protected ImageItem mMessageInfo;

  /**
   * Views are passed as thumbnail, play icon and duration text; the 0 registers no observable
   * fields.
   */
  public ChatListVideoRightAlignedOrgBinding(DataBindingComponent _bindingComponent, View _root,
      AppCompatImageView thumbnailView,
      AppCompatImageView playIcon,
      AppCompatTextView durationText) {
    super(_bindingComponent, _root, 0);
    this.thumbnailView = thumbnailView;
    this.playIcon = playIcon;
    this.durationText = durationText;
  }

  public abstract void setMessageInfo(
      @Nullable ImageItem messageInfo);
}

/*
 * Declares the typed views of the left-aligned video row: a player view, thumbnail, retry and
 * action buttons, a loading bar and a title. It also holds the bindable ImageItem that a concrete
 * subclass turns into view state. Callers set the item through setMessageInfo and can read it back
 * through getMessageInfo.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.media3.ui.PlayerView;

import com.jalvalin.randomneighborchatNew.viewmodels.ImageItem;

public abstract class ChatListVideoLeftAlignedOrgBinding extends ViewDataBinding {
  public static final int NONE = 0;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final ContentLoadingProgressBar loadingProgressBar;

  @NonNull
  public final AppCompatButton retryButton;

  @NonNull
  public final AppCompatImageView thumbnailView;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final PlayerView videoPlayerView;

  @Bindable
  protected ImageItem mMessageInfo;

  /**
   * Views arrive in this constructor's order, not field order; the 0 passed up registers no
   * observable local fields.
   */
  public ChatListVideoLeftAlignedOrgBinding(DataBindingComponent _bindingComponent, View _root,
      AppCompatButton retryButton, PlayerView videoPlayerView,
      AppCompatImageView thumbnailView,
      ContentLoadingProgressBar loadingProgressBar,
      AppCompatButton actionButton,
      AppCompatTextView titleText) {
    super(_bindingComponent, _root, 0);
    this.retryButton = retryButton;
    this.videoPlayerView = videoPlayerView;
    this.thumbnailView = thumbnailView;
    this.loadingProgressBar = loadingProgressBar;
    this.actionButton = actionButton;
    this.titleText = titleText;
  }

  /**
   * Returns the item last given to setMessageInfo, or null if none was set.
   */
  public final ImageItem getMessageInfo() {
    return mMessageInfo;
  }

  public abstract void setMessageInfo(
      @Nullable ImageItem messageInfo);
}

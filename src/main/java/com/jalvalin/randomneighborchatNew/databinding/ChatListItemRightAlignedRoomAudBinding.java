/*
 * Declares the typed view fields and the bindable MessageItemRoom item for the right-aligned audio
 * chat row, plus a factory that inflates that layout through DataBindingUtil. A concrete subclass
 * supplies setMessageInfo and does the actual view updates, while this type only holds references.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.vanniktech.emoji.EmojiTextView;

public abstract class ChatListItemRightAlignedRoomAudBinding extends ViewDataBinding {
  public static final int NONE = 0;

  @NonNull
  public final AppCompatImageView avatarIcon;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final EmojiTextView messageText;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final AppCompatTextView timeText;

  @Bindable
  protected MessageItemRoom mMessageInfo;

  /**
   * Parameter order differs from field order; subclasses must pass views in this sequence. The
   * trailing 0 registers no observable local fields.
   */
  public ChatListItemRightAlignedRoomAudBinding(DataBindingComponent _bindingComponent, View _root,
      ImageButton leftButton, ImageButton rightButton,
      AppCompatImageView avatarIcon,
      EmojiTextView messageText,
      AppCompatTextView timeText) {
    super(_bindingComponent, _root, 0);
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.avatarIcon = avatarIcon;
    this.messageText = messageText;
    this.timeText = timeText;
  }

  /**
   * Returns whatever item was last passed to setMessageInfo, or null before any call.
   */
  public final MessageItemRoom getMessageInfo() {
    return mMessageInfo;
  }

  public abstract void setMessageInfo(@Nullable MessageItemRoom messageInfo);

    @androidx.annotation.NonNull
    public static ChatListItemRightAlignedRoomAudBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the caller adds the
        // returned row to a parent later.
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.jalvalin.randomneighborchatNew.R.layout.chat_list_item_right_aligned_room_aud, root, attachToRoot);
    }
}

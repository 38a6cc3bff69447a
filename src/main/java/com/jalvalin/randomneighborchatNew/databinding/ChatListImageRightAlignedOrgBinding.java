/*
 * Abstract data-binding base for a right-aligned image row bound to an ImageItem. It stores the
 * avatar, image and time views passed to its constructor and leaves setMessageInfo to a subclass.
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

// 右对齐图像消息列表项布局基类
public abstract class ChatListImageRightAlignedOrgBinding extends ViewDataBinding {

  public static final int DEFAULT_VALUE;

  // 绑定的变量（消息信息）
  @Bindable
  protected ImageItem mMessageInfo;  // 消息图像项

  // 布局中控件的变量
  @NonNull public final AppCompatImageView avatarView;            // 头像区域
  @NonNull public final AppCompatImageView imageView;             // 图像显示区域
  @NonNull public final AppCompatTextView timeText;               // 时间显示区域

  static {
        // The only assignment of DEFAULT_VALUE, made when the class initializes.
        DEFAULT_VALUE = 0;
  }

  /**
   * A subclass must supply the three views in this parameter order: avatar, image, time.
   */
  public ChatListImageRightAlignedOrgBinding(DataBindingComponent _bindingComponent, View _root, AppCompatImageView avatarView, AppCompatImageView imageView, AppCompatTextView timeText) {
        // Zero observable local fields are registered for this binding.
        super(_bindingComponent, _root, 0);
        this.avatarView = avatarView;            // 绑定头像视图
        this.imageView = imageView;              // 绑定图像视图
        this.timeText = timeText;              // 绑定时间文本视图

  }

  /**
   * 设置绑定的消息数据
   * @param messageInfo 图像消息项对象
   */
  public abstract void setMessageInfo(@Nullable ImageItem messageInfo);


}

/*
 * Abstract data-binding base for a left-aligned image row bound to an ImageItem. It only stores
 * the five views the subclass constructor passes in and the bindable mMessageInfo field;
 * setMessageInfo is left to the subclass, which stores the item and schedules a rebind.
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

import com.jalvalin.randomneighborchatNew.viewmodels.ImageItem;

// 左对齐图像消息列表项布局基类
public abstract class ChatListImageLeftAlignedOrgBinding extends ViewDataBinding {

  /**
   * Final but assigned in the static block below, where it gets 0.
   */
  public static final int DEFAULT_VALUE;

  // 绑定的变量（消息信息）
  @Bindable
  protected ImageItem mMessageInfo;  // 消息图像项

  // 布局中控件的变量
  @NonNull public final AppCompatButton leftButton;                // 左侧操作按钮
  @NonNull public final AppCompatImageView imageView;              // 图像显示区域
  @NonNull public final ContentLoadingProgressBar progressBar;     // 加载进度条
  @NonNull public final AppCompatButton actionButton;              // 操作按钮
  @NonNull public final AppCompatTextView messageText;             // 消息文本

  static {
        DEFAULT_VALUE = 0;
  }

  /**
   * The views arrive already cast from the subclass's mapped bindings array, so the order of these
   * parameters must match the order the subclass passes them in.
   */
  public ChatListImageLeftAlignedOrgBinding(DataBindingComponent _bindingComponent, View _root, AppCompatButton leftButton, AppCompatImageView imageView, ContentLoadingProgressBar progressBar, AppCompatButton actionButton, AppCompatTextView messageText) {
        // The 0 is the count of observable local fields, so no field listeners are registered for
        // this binding.
        super(_bindingComponent, _root, 0);
        this.leftButton = leftButton;               // 绑定左侧按钮
        this.imageView = imageView;              // 绑定图像视图
        this.progressBar  = progressBar;  // 绑定进度条
        this.actionButton = actionButton;    // 绑定操作按钮
        this.messageText = messageText;        // 绑定消息文本
  }

  /**
   * 设置绑定的消息数据
   * @param messageInfo 图像消息项对象
   */
  public abstract void setMessageInfo(@Nullable ImageItem messageInfo);


}

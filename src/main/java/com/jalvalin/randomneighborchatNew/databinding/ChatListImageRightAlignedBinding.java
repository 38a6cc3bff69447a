/*
 * Abstract data-binding base for the right-aligned image row bound to a MessageItemRoom. It stores
 * the four views its subclass passes in, leaves setMessageInfo abstract, and offers inflate, which
 * builds the binding from the chat_list_image_right_aligned layout.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.vanniktech.emoji.EmojiTextView;

/**
 * 右对齐图像消息布局基类
 */
public abstract class ChatListImageRightAlignedBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE;

    /**
     * 绑定的消息数据对象
     */
    @Bindable
    protected MessageItemRoom mMessageInfo;

    /**
     * The subclass loads the message's image file into this view.
     */
    @NonNull
    public final AppCompatImageView emojivard; // 图像显示控件

    /**
     * The subclass passes the message's msgStatus to MyBindingAdapters.bindMessageStatus for this
     * view.
     */
    @NonNull
    public final AppCompatImageView retryButton; // 消息状态图像控件

    /**
     * Its text comes from MyBindingAdapters.bindUserName, fed with the name and four other message
     * fields.
     */
    @NonNull
    public final EmojiTextView emojiImage; // 显示Emoji表情的文本视图

    @NonNull
    public final AppCompatTextView timeText; // 消息时间文本视图

    static {
        DEFAULT_VALUE = 0;
    }

    public ChatListImageRightAlignedBinding(DataBindingComponent bindingComponent, View root,
                                            AppCompatImageView emojivard,
                                            AppCompatImageView retryButton,
                                            EmojiTextView emojiImage,
                                            AppCompatTextView timeText) {
        // No observable local fields are tracked for this binding.
        super(bindingComponent, root, 0);

        this.emojivard = emojivard;
        this.retryButton = retryButton;
        this.emojiImage = emojiImage;
        this.timeText = timeText;
    }

    public abstract void setMessageInfo(MessageItemRoom messageInfo);

    @androidx.annotation.NonNull
    public static ChatListImageRightAlignedBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater,
            @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root is used only for layout parameters and the new view is not
        // added to it.
        return androidx.databinding.DataBindingUtil.inflate(inflater, com.jalvalin.randomneighborchatNew.R.layout.chat_list_image_right_aligned, root, attachToRoot);
    }
}

package com.jalvalin.randomneighborchatNew.databinding;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalvalin.randomneighborchatNew.MyBindingAdapters;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.vanniktech.emoji.EmojiTextView;

import java.io.File;

/**
 * Right-aligned image row. It has no click listeners, and unlike the left row it loads media
 * whatever the message width is.
 */
public class ChatListImageRightAlignedBindingImpl extends ChatListImageRightAlignedBinding {

    /**
     * Seven slots. The avatar layout is in slot 5, and textLL in slot 6 is found by id only and
     * not kept.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(7); // 包含的布局（头像布局）
    public static final SparseIntArray sViewsWithIds; // 视图ID映射

    static {
        // 初始化包含布局（头像布局）
        sIncludes.setIncludes(0, 
                new String[] {"layout_avatar"}, // 头像布局名称
                new int[] {5}, // 头像布局位置
                new int[] {R.layout.layout_avatar}); // 布局资源ID

        // 初始化视图ID稀疏数组
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textLL, 6); // 文本内容区域
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    // 头像布局绑定
    public final LayoutAvatarBinding avatarBinding;

    public ChatListImageRightAlignedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    /**
     * The indices 3, 4, 2 and 1 must follow the superclass parameter order: emojivard,
     * retryButton, emojiImage, timeText.
     */
    private ChatListImageRightAlignedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                (AppCompatImageView) bindings[3],
                (AppCompatImageView) bindings[4],
                (EmojiTextView) bindings[2],
                (AppCompatTextView) bindings[1]
        );

        this.emojivard.setTag(null);
        // invalidateAll() at the end of the constructor calls avatarBinding.invalidateAll() without a check, so slot 5
        // must be filled.
        this.avatarBinding = (LayoutAvatarBinding) bindings[5];
        // 对头像绑定进行空安全检查
        if (this.avatarBinding != null) {
            setContainedBinding(this.avatarBinding);
        }

        // 设置根视图标签
        ((RelativeLayout) bindings[0]).setTag(null);

        this.retryButton.setTag(null);
        this.emojiImage.setTag(null);
        this.timeText.setTag(null);

        setRootTag(root);

        // 初始化绑定
        invalidateAll();
    }

    /**
     * Replaces the mask with 0x2 and does the same for the avatar binding. That bit is inside 0x3,
     * so the next executeBindings() reads the message.
     */
    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        avatarBinding.invalidateAll();
        requestRebind();
    }

    /**
     * Pending if any bit is set here or in the avatar binding.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (avatarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // 接收消息数据对象并请求重新绑定
    @Override
    public final void setMessageInfo(MessageItemRoom MessageInfo) {
        // 保存消息数据对象
        this.mMessageInfo = MessageInfo;
        // 更新脏标记
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 通知绑定框架属性已变更
        notifyPropertyChanged(11);
        // 请求重新绑定
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        // Copy and clear under the lock so a change made while binding sets bits for the next
        // pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        MessageItemRoom messageInfo = mMessageInfo; // 消息数据对象
        String messageInfoImagePath = null; // 媒体路径
        String messageInfoUserName = null; // 用户名字
        String messageInfoMessageStatus = null; // 消息状态
        String messageInfoAvatarUrl = null; // 头像地址
        String messageInfoTime = null; // 时间戳
        String messageInfoThumbnailPath = null; // 缩略图地址
        int messageInfoPosition = 0; // 消息图片位置
        boolean messageInfoRecordExists = false; // 记录是否存在
        int messageInfoRecordExistsJavaLa = 0; // 记录是否存在 可见性
        String imageId = null; // 媒体ID
        // With a null message, recordExists stays false and position stays 0, so the status view
        // is hidden.
        if ((dirtyFlags & 0x3L) != 0) { // 若有脏标记
            if (messageInfo != null) { // 若消息数据对象存在
                messageInfoPosition = messageInfo.msgStatus;
                // read messageInfo.imagePath
                messageInfoImagePath = messageInfo.activityLevel;
                // read messageInfo.userName
                messageInfoUserName = messageInfo.name;
                // read messageInfo.avatarUrl
                messageInfoAvatarUrl = messageInfo.senderEmail;
                // read messageInfo.time
                messageInfoTime = messageInfo.time;
                // read messageInfo.recordExists
                messageInfoRecordExists = Boolean.TRUE.equals(messageInfo.showAvatar);
                // read messageInfo.imageId
                imageId = messageInfo.imageId;
                // read messageInfo.thumbnailPath
                messageInfoThumbnailPath = messageInfo.textColor;
                // read messageInfo.status
                messageInfoMessageStatus = messageInfo.rank;
            }
            if ((dirtyFlags & 0x3L) != 0) { // 检查脏标记
                // 0x8 records that the true branch was taken and 0x4 the false branch. Nothing
                // reads either bit later.
                dirtyFlags |= messageInfoRecordExists ? 0x8L : 0x4L; // 根据记录存在设置脏标记
            }
            // read messageInfo.recordExists ? View.VISIBLE : View.GONE
            messageInfoRecordExistsJavaLa = messageInfoRecordExists ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // 加载图像文件或表情图像
            AppCompatImageView imageView = this.emojivard;
            Context context = imageView.getContext();
            // Every rebind reloads the image file at 200dp square; a missing file leaves the view
            // empty.
            Glide.with(context).clear(imageView);
            if (messageInfo != null && messageInfo.imagePath != null) {
                File file = new File(messageInfo.imagePath);
                if (file.exists()) {
                    ((RequestBuilder) Glide.with(context).load(file)
                            .override(CommonUtilities.dpToPx(200, context), CommonUtilities.dpToPx(200, context))).into(imageView);
                } else {
                    Log.w("ChatRecyclerViewAdapter", "File does not exist. Skipping image load.");
                }
            }
            // Set directly on the included layout's statusView. Visible only when the avatar is
            // shown.
            avatarBinding.statusView.setVisibility(messageInfoRecordExistsJavaLa);
            avatarBinding.setMessageInfo(messageInfo);
            // position is 0 when the message is null.
            MyBindingAdapters.bindMessageStatus(this.retryButton, messageInfoPosition);
            MyBindingAdapters.bindUserName(this.emojiImage, messageInfoUserName, messageInfoThumbnailPath, messageInfoAvatarUrl, messageInfoMessageStatus, messageInfoImagePath, null);
            TextViewBindingAdapter.setText(this.timeText, messageInfoTime);

        }
        // Runs on every pass, even when no bit of this binding was set.
        executeBindingsOn(avatarBinding); // 执行头像绑定
    }

    /* flag mapping
        flag 0 (0x1L): messageInfo
        flag 1 (0x2L): null
        flag 2 (0x4L): messageInfo.recordExists ? View.VISIBLE : View.GONE
        flag 3 (0x8L): messageInfo.recordExists ? View.VISIBLE : View.GONE
    flag mapping end*/


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((MessageItemRoom) variable);
            return true;
        }
        return false;
    }
}

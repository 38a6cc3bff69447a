package com.jalvalin.randomneighborchatNew.databinding;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalvalin.randomneighborchatNew.MyBindingAdapters;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.generated.callback.OnClickListener;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.viewmodels.ActionDialogListener;
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.vanniktech.emoji.EmojiTextView;

import java.io.File;
import java.util.Locale;

// 左侧图像消息布局实现类
// 包含头像，图像或表情符号显示，以及用户点击操作
public class ChatListImageLeftAlignedBindingImpl extends ChatListImageLeftAlignedBinding implements OnClickListener.Listener {

    /**
     * Ten view slots, matching the count passed to mapBindings below. Slot 7 holds the included avatar
     * layout, and slots 8 and 9 come from the id table.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(10);  // 包含的布局
    public static final SparseIntArray sViewsWithIds;  // 视图ID映射
    static {
        // The included avatar layout fills bindings[7], which the constructor casts to
        // LayoutAvatarBinding.
        sIncludes.setIncludes(0, 
            new String[] {"layout_avatar"},  // 包含头像布局
            new int[] {7},  // 包含布局位置
            new int[] {R.layout.layout_avatar});  // 包含布局资源ID
        sViewsWithIds = new SparseIntArray();  // 创建视图ID稀疏数组
        // Slots 8 and 9 are looked up by id only. The progress bar in slot 9 is handed to the
        // superclass, but nothing here keeps textLL in slot 8.
        sViewsWithIds.put(R.id.textLL, 8);  // 文本线性布局
        sViewsWithIds.put(R.id.progressbar_loading, 9);  // 加载进度条
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    // 头像布局绑定
    public final LayoutAvatarBinding avatarBinding;
    // variables
    @Nullable
    public final OnClickListener mCallback2;  // 头像按钮点击监听
    @Nullable
    public final OnClickListener mCallback3;  // 操作按钮点击监听
    @Nullable
    public final OnClickListener mCallback1;  // 图像点击监听

    public ChatListImageLeftAlignedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast index must stay in step with the parameter order of the superclass constructor. A
     * swapped index fails with a ClassCastException, or quietly binds the wrong view when both
     * views share a type.
     */
    private ChatListImageLeftAlignedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (AppCompatButton) bindings[4]
            , (AppCompatImageView) bindings[3]
            , (ContentLoadingProgressBar) bindings[9]
            , (AppCompatButton) bindings[5]
            , (EmojiTextView) bindings[2]
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[6]
            );
        this.leftButton.setTag(null);  // 设置头像按钮无标签
        this.imageView.setTag(null);  // 设置表情图像无标签
        this.avatarBinding = (LayoutAvatarBinding) bindings[7];  // 头像布局绑定
        // Only the assignment is guarded. invalidateAll() at the end of this constructor calls
        // avatarBinding.invalidateAll() unconditionally, so slot 7 has to be filled by then.
        if (this.avatarBinding != null) {
            setContainedBinding(this.avatarBinding);
        }
        ((RelativeLayout) bindings[0]).setTag(null);  // 设置主根布局无标签
        this.rightButton.setTag(null);  // 设置操作按钮无标签
        this.messageText.setTag(null);  // 设置消息文本无标签
        this.statusText.setTag(null);  // 设置状态文本无标签
        this.timeText.setTag(null);  // 设置时间文本无标签
        setRootTag(root);  // 设置根标签
        // listeners
        mCallback2 = new OnClickListener(this, 2);  // 头像按钮点击监听
        mCallback3 = new OnClickListener(this, 3);  // 操作按钮点击监听
        mCallback1 = new OnClickListener(this, 1);  // 图像点击监听
        invalidateAll();  // 初始化绑定
    }

    /**
     * Replaces the whole mask with 0x2 rather than OR-ing it in, then does the same for the avatar
     * binding. Because 0x2 falls inside 0x3, the next executeBindings() also rereads the message.
     */
    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        avatarBinding.invalidateAll();  // 使头像绑定无效
        requestRebind();  // 请求重新绑定
    }

    /**
     * There is pending work if any bit is set here or in the included avatar binding.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (avatarBinding.hasPendingBindings()) {  // 若头像绑定有待处理绑定
            return true;
        }
        return false;
    }

    /**
     * Sets bit 0x1. Together with 0x2 it makes up the 0x3 mask that executeBindings() tests before reading any
     * message field.
     */
    @Override
    public final void setMessageInfo(MessageItemRoom MessageInfo) {
        this.mMessageInfo = MessageInfo;  // 设置消息信息
        synchronized(this) {
            mDirtyFlags |= 0x1L;  // 更新脏标志
        }
        notifyPropertyChanged(11);  // 通知属性变更
        requestRebind();  // 请求重新绑定
    }

    /**
     * No observable fields are bound, so a field change never marks this binding dirty.
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copy and clear the flags under the lock. A change that arrives while binding then sets a
     * fresh bit for the next pass and is not lost.
     */
    @Override
    protected final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;  // 获取脏标志
            mDirtyFlags = 0;  // 重置脏标志
        }
        java.lang.String messageInfoImagePath = null;
        int messageInfoHeight = 0;
        java.lang.String messageInfoUserName = null;
        java.lang.String messageInfoTime = null;
        java.lang.String messageInfoThumbnailPath = null;
        java.lang.String messageInfoStatus = null;
        java.lang.String messageInfoImageId = null;
        java.lang.String messageInfoAvatarUrl = null;
        boolean messageInfoHeightInt1Messag = false;
        int messageInfoHeightInt1MessagJavaLa = 0;
        MessageItemRoom messageInfo = mMessageInfo;

        // With a null message every string stays null and width stays 0, so the avatar button
        // comes out visible.
        if ((dirtyFlags & 0x3L) != 0) {
                if (messageInfo != null) {
                    // read messageInfo.imagePath
                    messageInfoImagePath = messageInfo.activityLevel;
                    // read messageInfo.userName
                    messageInfoUserName = messageInfo.name;
                    // read messageInfo.width
                    messageInfoHeight = messageInfo.width;
                    // read messageInfo.thumbnailPath
                    messageInfoThumbnailPath = messageInfo.textColor;
                    // read messageInfo.avatarUrl
                    messageInfoAvatarUrl = messageInfo.senderEmail;
                    // read messageInfo.time
                    messageInfoTime = messageInfo.time;
                    // read messageInfo.imageId
                    messageInfoImageId = messageInfo.imageId;
                    // read messageInfo.status
                    messageInfoStatus = messageInfo.rank;
                }


                // read messageInfo.width == 1
                messageInfoHeightInt1Messag = (messageInfoHeight) == (1);
            // 0x4 and 0x8 only record which branch of the width test was taken, as listed in the
            // flag mapping below.
            if((dirtyFlags & 0x3L) != 0) {
                if(messageInfoHeightInt1Messag) {
                        dirtyFlags |= 0x8L;  // 使用8标志
                }
                else {
                        dirtyFlags |= 0x4L;  // 使用4标志
                }
            }
                // 8 is View.GONE and 0 is View.VISIBLE. Width 1 hides the load button; any
                // other width shows it.
                if (messageInfoHeightInt1Messag) {
                    // read messageInfo.width == 1 ? View.GONE : View.VISIBLE
                    messageInfoHeightInt1MessagJavaLa = 8;
                }
                else {
                    messageInfoHeightInt1MessagJavaLa = 0;
                }
        }
        // Listeners are attached only when bit 0x2 is set, not on every message change.
        if ((dirtyFlags & 0x2L) != 0) {
            this.leftButton.setOnClickListener(mCallback2);  // 设置头像按钮点击监听
            this.imageView.setOnClickListener(mCallback1);  // 设置表情图像点击监听
            this.rightButton.setOnClickListener(mCallback3);  // 设置操作按钮点击监听
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.leftButton.setVisibility(messageInfoHeightInt1MessagJavaLa);  // 设置头像按钮显示状态
            // 加载图像文件或表情图像
            AppCompatImageView imageView = this.imageView;
            Context context = imageView.getContext();
            // Media loads only when width is 1: imagePath is a file, shown once it exists.
            if (messageInfo != null && messageInfo.width == 1 && messageInfo.imagePath != null) {
                {
                    File file = new File(messageInfo.imagePath);
                    // If the file is missing, nothing is loaded and the view is left empty. Files
                    // are requested at 200dp square.
                    if (file.exists()) {
                        ((RequestBuilder) Glide.with(context).load(file)
                                .override(CommonUtilities.dpToPx(200, context), CommonUtilities.dpToPx(200, context))).into(imageView);
                    } else {
                        Glide.with(context).clear(imageView);
                    }
                }
            } else {
                // Resource 0 clears whatever image an earlier bind left in the view.
                imageView.setImageResource(0);
            }
            // The avatar binding receives the same message object. Its executeBindings() below runs on every
            // pass, even when no bit here was set.
            avatarBinding.setMessageInfo(messageInfo);
            MyBindingAdapters.bindUserName(this.messageText, messageInfoUserName, messageInfoThumbnailPath, messageInfoAvatarUrl, messageInfoStatus, messageInfoImagePath, null);
            TextViewBindingAdapter.setText(this.statusText, messageInfoImageId);  // 设置状态文本
            TextViewBindingAdapter.setText(this.timeText, messageInfoTime);  // 设置时间文本
        }
        executeBindingsOn(avatarBinding);  // 在头像绑定上执行绑定
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // sourceId is the id given to each OnClickListener in the constructor: 1 is the image, 2
        // the avatar button and 3 the action button.
        switch(sourceId) {
            case 1: {
                // The message is read at click time, so a rebind after layout is reflected here. A
                // null message makes the click do nothing.
                MessageItemRoom messageInfo = mMessageInfo;
                if (messageInfo != null) {
                    // 选择操作：打开图像或举报图像
                    Context context = callbackArg_0.getContext();
                    // Any exception while building or showing the dialog is swallowed, and then no
                    // dialog appears.
                    try {
                        CharSequence[] items = {context.getResources().getString(R.string.open_image),
                                context.getResources().getString(R.string.reportImage)};
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.Choose_action)
                                .setItems(items, new ActionDialogListener(messageInfo, context, messageInfo, 2));
                        builder.create().show();
                    } catch (Exception e) {
                    }
                }
                break;
            }
            case 2: {
                MessageItemRoom messageInfo = mMessageInfo;
                if (messageInfo != null) {
                    MessageItemRoom.loadImage(callbackArg_0, messageInfo);  // 加载图像
                }
                break;
            }
            case 3: {
                MessageItemRoom messageInfo = mMessageInfo;
                if (messageInfo != null) {
                    // 提示无效图像并删除本地消息记录
                    Context context = callbackArg_0.getContext();
                    // The local message row is deleted right after the dialog is shown, without
                    // waiting for it to close. If anything before the delete throws, the row
                    // stays.
                    try {
                        String message = context.getString(R.string.badImage) + " " + context.getString(R.string.imageID)
                                + ":" + messageInfo.id;
                        Dialog dialog = new Dialog(context, R.style.NewDialog);
                        dialog.requestWindowFeature(1);
                        CommonUtilities.createMessageDialog(context, dialog, Locale.getDefault().getLanguage(), SocketInstance.instance,
                                null, message).show();
                        // Rows are matched on _id equal to messageInfo.messageId.
                        context.getContentResolver().delete(DataProvider.roomMessagesUri, "_id= ?", new String[]{messageInfo.messageId});
                    } catch (Exception e) {
                    }
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): messageInfo
        flag 1 (0x2L): null
        flag 2 (0x4L): messageInfo.height == 1 ? View.GONE : View.VISIBLE
        flag 3 (0x8L): messageInfo.height == 1 ? View.GONE : View.VISIBLE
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

/*
 * Binds an ImageItem to a left-aligned image row and handles clicks on its image, left button and
 * action button. setMessageInfo and invalidateAll set bits in mDirtyFlags and request a rebind;
 * executeBindings then takes and clears those bits under the lock, reads the item's id and
 * message, hides the left button when id is 1, passes the item to MyBindingAdapters.bindImageItem
 * and sets the text. Click listeners are attached only on passes carrying bit 0x2, which
 * invalidateAll sets from the constructor. Each click handler reads mMessageInfo at click time and
 * does nothing when it is null.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.app.AlertDialog;
import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvalin.randomneighborchatNew.MyBindingAdapters;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.generated.callback.OnClickListener;
import com.jalvalin.randomneighborchatNew.viewmodels.ActionDialogListener;
import com.jalvalin.randomneighborchatNew.viewmodels.ImageItem;

// 左对齐图像消息列表项布局实现类
public class ChatListImageLeftAlignedOrgBindingImpl extends ChatListImageLeftAlignedOrgBinding implements OnClickListener.Listener {

    // 视图与ID的映射表
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 5 and 6 of the 7-slot array. Slot 5 is located but not passed to the base
        // constructor; slot 6 becomes progressBar.
        sViewsWithIds.put(R.id.textLL, 5); // 文本容器布局
        sViewsWithIds.put(R.id.progressbar_loading, 6); // 加载进度条
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    // variables
    @Nullable
    public final OnClickListener mCallback1;
    /**
     * Per executeBindings, mCallback1 serves imageView, mCallback2 leftButton and mCallback3
     * actionButton.
     */
    @Nullable
    public final OnClickListener mCallback2;
    @Nullable
    public final OnClickListener mCallback3;

    public ChatListImageLeftAlignedOrgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No included layouts here, unlike the avatar-bearing rows, so null is passed for the
        // includes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private ChatListImageLeftAlignedOrgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indices fix which view becomes which field: 2 is leftButton, 1 imageView, 6
        // progressBar, 3 actionButton and 4 messageText.
        super(bindingComponent, root
            , (AppCompatButton) bindings[2]
            , (AppCompatImageView) bindings[1]
            , (ContentLoadingProgressBar) bindings[6]
            , (AppCompatButton) bindings[3]
            , (AppCompatTextView) bindings[4]
            );
        this.leftButton.setTag(null);
        this.imageView.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.actionButton.setTag(null);
        this.messageText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        // Runs after the three listeners exist, because the pass it schedules attaches them.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Replaces the mask instead of OR-ing into it. 0x2 lies inside 0x3, so the next
                // pass both attaches listeners and rereads the item.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // With no included bindings, the pending state depends only on this binding's own
            // flags.
            if (mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    // 设置绑定的消息数据
    @Override
    public final void setMessageInfo(ImageItem MessageInfo) {
        // Sets 0x1, which falls inside the 0x3 mask that executeBindings() uses to reread id and title.
        this.mMessageInfo = MessageInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags together means a setMessageInfo that arrives during this
        // pass marks the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String messageInfoTitle = null;
        int messageInfoId = 0;
        boolean messageInfoIdInt1Messag = false;
        int messageInfoIdInt1MessagJavaLa = 0;
        ImageItem messageInfo = mMessageInfo;

        // With a null item, id stays 0 and the title stays null, so the left button ends up
        // visible and the text is cleared.
        if ((dirtyFlags & 0x3L) != 0) {
            // 获取状态和标题
            if (messageInfo != null) {
                    messageInfoId = messageInfo.id;
                    messageInfoTitle = messageInfo.message;
            }


            // Example: id 1 gives true, records 0x8 and visibility 8 (View.GONE); id 5 gives
            // false, records 0x4 and visibility 0 (View.VISIBLE).
            messageInfoIdInt1Messag = (messageInfoId) == (1);
            if((dirtyFlags & 0x3L) != 0) {
                if(messageInfoIdInt1Messag) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                if (messageInfoIdInt1Messag) {
                    messageInfoIdInt1MessagJavaLa = 8;
                }
                else {
                    messageInfoIdInt1MessagJavaLa = 0;
                }
        }
        // A setMessageInfo alone sets only 0x1, so listeners are not reattached on those passes.
        if ((dirtyFlags & 0x2L) != 0) {
            this.leftButton.setOnClickListener(mCallback2);
            this.imageView.setOnClickListener(mCallback1);
            this.actionButton.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.leftButton.setVisibility(messageInfoIdInt1MessagJavaLa);
            // The whole item, which may be null, goes to the adapter.
            MyBindingAdapters.bindImageItem(this.imageView, messageInfo);

            TextViewBindingAdapter.setText(this.messageText, messageInfoTitle);

        }
    }

    // 按钮与图像的点击事件
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            // Image click: shows a dialog with open and report entries handled by
            // ActionDialogListener with mode 0. An exception while building or showing the dialog
            // is caught, and the click then has no visible effect.
            case 1: {
                ImageItem messageInfo = mMessageInfo;
                if ((messageInfo) != (null)) {
                    // 选择操作：打开图像或举报图像
                    Context context = callbackArg_0.getContext();
                    try {
                        CharSequence[] items = {context.getResources().getString(R.string.open_image),
                                context.getResources().getString(R.string.reportImage)};
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.Choose_action)
                                .setItems(items, new ActionDialogListener(messageInfo, context, messageInfo, 0));
                        builder.create().show();
                    } catch (Exception e) {
                    }
                }
                break;
            }
            // Left button click hands the clicked view and the item to ImageItem.loadImage.
            case 2: {
                ImageItem messageInfo = mMessageInfo;
                if ((messageInfo) != (null)) {
                    ImageItem.loadImage(callbackArg_0, messageInfo);
                }
                break;
            }
            // Action button click calls removeImage on the item, passing the item itself as the
            // argument.
            case 3: {
                ImageItem messageInfo = mMessageInfo;
                if ((messageInfo) != (null)) {
                    messageInfo.removeImage(callbackArg_0, messageInfo);
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): messageInfo
        flag 1 (0x2L): null
        flag 2 (0x4L): messageInfo.id == 1 ? View.GONE : View.VISIBLE
        flag 3 (0x8L): messageInfo.id == 1 ? View.GONE : View.VISIBLE
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning false for other ids tells the caller this binding did not accept the variable.
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((ImageItem) variable);
            return true;
        }
        return false;
    }
}

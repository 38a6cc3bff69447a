/*
 * Binds a ReplyItem to a left-aligned reply row. setMessageInfo sets bit 0x1 and invalidateAll bit
 * 0x2. executeBindings copies and clears the bits under the lock; when either is set, it writes
 * sender to the title, replyText to the reply view and replyName to the caption, and passes the
 * whole item to bindReplyText for the body. A null item gives null strings and a null item to that
 * adapter.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvalin.randomneighborchatNew.R;

public class ChatListItemLeftAlignedOrgReplyBindingImpl extends ChatListItemLeftAlignedOrgReplyBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // textLL and replyIcon take slots 5 and 6, and neither is handed to the base class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textLL, 5);
        sViewsWithIds.put(R.id.replyIcon, 6);
    }

    public ChatListItemLeftAlignedOrgReplyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, the four text views at 1 to 4, and the two id-only views at
        // 5 and 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private ChatListItemLeftAlignedOrgReplyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (com.vanniktech.emoji.EmojiTextView) bindings[3]
            , (com.vanniktech.emoji.EmojiTextView) bindings[1]
            , (com.vanniktech.emoji.EmojiTextView) bindings[2]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.titleText.setTag(null);
        this.bodyText.setTag(null);
        this.replyText.setTag(null);
        this.captionText.setTag(null);
        setRootTag(root);
        // This narrows the all-ones initial flags to 0x2, so the first pass fills all four views.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setMessageInfo(@Nullable com.jalvalin.randomneighborchatNew.viewmodels.ReplyItem MessageInfo) {
        // The item is stored before bit 0x1 is set, so the next pass reads it.
        this.mMessageInfo = MessageInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and reset together under the lock, so a flag set while the
            // views are written stays for the next pass.
            mDirtyFlags = 0;
        }
        com.jalvalin.randomneighborchatNew.viewmodels.ReplyItem messageInfo = mMessageInfo;
        java.lang.String messageInfoCaption = null;
        java.lang.String messageInfoReply = null;
        java.lang.String messageInfoTitle = null;

        // For example, dirty 0x2 from invalidateAll gives 0x2 & 0x3 = 2, so the views are written
        // even with no item set.
        if ((dirtyFlags & 0x3L) != 0) {

                if (messageInfo != null) {
                    messageInfoCaption = messageInfo.replyName;
                    messageInfoReply = messageInfo.replyText;
                    messageInfoTitle = messageInfo.sender;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, messageInfoTitle);
            // The body is the only view given the whole item; the other three each get one string
            // field.
            com.jalvalin.randomneighborchatNew.MyBindingAdapters.bindReplyText(this.bodyText, messageInfo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.replyText, messageInfoReply);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.captionText, messageInfoCaption);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): messageInfo
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the messageInfo id is handled, and a value that is not a ReplyItem fails the cast.
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((com.jalvalin.randomneighborchatNew.viewmodels.ReplyItem) variable);
            return true;
        }
        return false;
    }
}

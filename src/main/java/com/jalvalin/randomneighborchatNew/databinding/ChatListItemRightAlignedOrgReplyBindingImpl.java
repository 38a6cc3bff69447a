/*
 * Binds a ReplyItem to the right-aligned reply row. setMessageInfo() and invalidateAll() set bits
 * in mDirtyFlags under the object lock and request a rebind. executeBindings() takes and clears
 * them, then fills the status image, the time, the message, the quoted reply text and the reply
 * name. The message text is built from the whole item, not from extracted fields.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvalin.randomneighborchatNew.MyBindingAdapters;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.viewmodels.ReplyItem;
import com.vanniktech.emoji.EmojiTextView;

public class ChatListItemRightAlignedOrgReplyBindingImpl extends ChatListItemRightAlignedOrgReplyBinding {
    /**
     * textLL and replyIcon are found by id in slots 6 and 7, but no field here keeps either one.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textLL, 6);
        sViewsWithIds.put(R.id.replyIcon, 7);
    }

    /**
     * 0x1 marks a new item and 0x2 a full rebind; the constructor's invalidateAll() narrows the
     * all-set starting value to 0x2.
     */
    public long mDirtyFlags = -1L;

    public ChatListItemRightAlignedOrgReplyBindingImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots and no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8,
                null,
                sViewsWithIds));
    }

    private ChatListItemRightAlignedOrgReplyBindingImpl(DataBindingComponent bindingComponent,
                                                   View root,
                                                   Object[] bindings) {
        // Slot 4 is the status image, 5 the title, 3 the message, 1 the reply text and 2 the reply
        // name.
        super(bindingComponent, root
                , (AppCompatImageView) bindings[4]
                , (AppCompatTextView) bindings[5]
                , (EmojiTextView) bindings[3]
                , (EmojiTextView) bindings[1]
                , (EmojiTextView) bindings[2]
        );


        ((ConstraintLayout) bindings[0]).setTag(null);


        this.avatarImage.setTag(null);
        this.titleText.setTag(null);
        this.messageText.setTag(null);
        this.replyText.setTag(null);
        this.replyNameText.setTag(null);
        setRootTag(root);
        // invalidate mDirtyFlags
        invalidateAll();
    }

    /**
     * The item is stored before the flag is set, so the next pass reads the new item.
     */
    @Override
    public void setMessageInfo(@Nullable ReplyItem MessageInfo) {
        this.mMessageInfo = MessageInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Only the local flags count, since there is no nested binding.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigning 0x2 replaces any pending 0x1, and a full rebind covers it anyway.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    /**
     * Snapshotting and zeroing the flags under the lock keeps bits set mid-pass for the next one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ReplyItem messageInfo = mMessageInfo;

        int messageInfoPosition = 0;
        java.lang.String messageInfoReplyText = null;
        String messageInfoText = null;
        String messageInfoReplyName = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // With a null item the status stays 0 and the three strings stay null, so the text
            // views are set to null.
            if (messageInfo != null) {
                // read messageInfo.position
                messageInfoPosition = messageInfo.status;
                messageInfoReplyText = messageInfo.replyText;
                // titleText shows the item's time.
                messageInfoText = messageInfo.time;
                messageInfoReplyName = messageInfo.replyName;
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {

            MyBindingAdapters.bindMessageStatus(this.avatarImage, messageInfoPosition);
            TextViewBindingAdapter.setText(this.titleText, messageInfoText);
            // bindReplyText receives the item itself, null included, rather than a field taken
            // from it.
            MyBindingAdapters.bindReplyText(this.messageText, messageInfo);
            TextViewBindingAdapter.setText(this.replyText, messageInfoReplyText);
            TextViewBindingAdapter.setText(this.replyNameText, messageInfoReplyName);
        }
    }


    /**
     * Accepts only the messageInfo variable id, cast to ReplyItem; other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((ReplyItem) variable);
            return true;
        }
        return false;
    }
}

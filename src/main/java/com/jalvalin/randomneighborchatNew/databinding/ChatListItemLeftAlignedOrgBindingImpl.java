/*
 * Binds a MessageItem to a left-aligned row with a title and a body. setMessageInfo sets bit 0x1
 * and invalidateAll bit 0x2. executeBindings copies and clears the bits under the lock; when
 * either is set, it writes the item's time into the title and passes message, textColor and
 * senderEmail to the body adapter. A null item leaves all four strings null, so both views get
 * nulls.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvalin.randomneighborchatNew.R;

public class ChatListItemLeftAlignedOrgBindingImpl extends ChatListItemLeftAlignedOrgBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // textLL takes slot 3 of the array that mapBindings fills and is not passed to the base
        // class.
        sViewsWithIds.put(R.id.textLL, 3);
    }

    public ChatListItemLeftAlignedOrgBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0, the body at 1, the title at 2 and textLL at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private ChatListItemLeftAlignedOrgBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The title comes from slot 2 and the body from slot 1, following the view tree rather
        // than the parameter order.
        super(bindingComponent, root
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (com.vanniktech.emoji.EmojiTextView) bindings[1]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.titleText.setTag(null);
        this.bodyText.setTag(null);
        setRootTag(root);
        // This narrows the all-ones initial flags to 0x2, which still passes the 0x3 mask, so the
        // first pass fills both views.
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
    public final void setMessageInfo(@Nullable com.jalvalin.randomneighborchatNew.viewmodels.MessageItem MessageInfo) {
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
            // Clearing under the same lock as the copy keeps any flag set during the view updates
            // for the next pass.
            mDirtyFlags = 0;
        }
        com.jalvalin.randomneighborchatNew.viewmodels.MessageItem messageInfo = mMessageInfo;
        java.lang.String messageInfoDate = null;
        java.lang.String messageInfoCreatedBy = null;
        java.lang.String messageInfoRoomName = null;
        java.lang.String messageInfoMessage = null;

        // Either bit admits the branch; for example, setMessageInfo alone gives 0x1 & 0x3 = 1.
        if ((dirtyFlags & 0x3L) != 0) {

                if (messageInfo != null) {
                    messageInfoDate = messageInfo.senderEmail;
                    messageInfoCreatedBy = messageInfo.time;
                    messageInfoRoomName = messageInfo.textColor;
                    messageInfoMessage = messageInfo.message;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, messageInfoCreatedBy);
            // The body adapter gets message, textColor and senderEmail, in that order.
            com.jalvalin.randomneighborchatNew.MyBindingAdapters.bindMessageText(this.bodyText, messageInfoMessage, messageInfoRoomName, messageInfoDate);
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
        // Only the messageInfo id is handled, and a value that is not a MessageItem fails the
        // cast.
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((com.jalvalin.randomneighborchatNew.viewmodels.MessageItem) variable);
            return true;
        }
        return false;
    }
}

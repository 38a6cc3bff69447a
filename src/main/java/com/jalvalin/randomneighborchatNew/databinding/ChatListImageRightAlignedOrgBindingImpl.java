/*
 * Binds one ImageItem to a row that holds an avatar image, a main image and a time label.
 * setMessageInfo sets dirty bit 0x1 and invalidateAll sets bit 0x2, and both ask for a rebind.
 * executeBindings later copies and clears the bits under the lock. When either bit is set, it
 * pushes the item's status to the avatar view, the whole item to the image view and its time to
 * the text view. A null item still goes through, so the views get status 0, a null item and null
 * text.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvalin.randomneighborchatNew.R;

public class ChatListImageRightAlignedOrgBindingImpl extends ChatListImageRightAlignedOrgBinding  {

    /**
     * Lists the views that have an id but no binding expression: textLL takes slot 4 of the array
     * that mapBindings fills.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textLL, 4);
    }

    public ChatListImageRightAlignedOrgBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into 5 slots. Slot 0 is the root ConstraintLayout, slots
        // 1 to 3 are the views handed to the base constructor, and slot 4 is textLL.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ChatListImageRightAlignedOrgBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            );
        // The tags that mapBindings used to find each view are cleared once the views are in hand.
        this.avatarView.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.imageView.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        // By now the field initializer has set every dirty bit. This narrows them to 0x2, which
        // still passes the 0x3 mask, so the first pass fills every view.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR. A pending 0x1 is dropped, which changes nothing
                // because either bit takes the same single branch in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Work is pending while any bit is set; only executeBindings clears them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setMessageInfo(@Nullable com.jalvalin.randomneighborchatNew.viewmodels.ImageItem MessageInfo) {
        // The item is stored before bit 0x1 is set, so the next executeBindings reads the new
        // value.
        this.mMessageInfo = MessageInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field change, so no change of an observed field ever marks this
        // row dirty.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing in one locked step means a flag set while the views are being
            // written starts a new pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int messageInfoLocalAvatar = 0;
        java.lang.String messageInfoDate = null;
        int messageInfoDirection = 0;
        int messageInfoDirection2 = 0;
        com.jalvalin.randomneighborchatNew.viewmodels.ImageItem messageInfo = mMessageInfo;

        // For example, after invalidateAll alone dirty is 0x2, and 0x2 & 0x3 = 2, so the views are
        // refilled even when no item was ever set.
        if ((dirtyFlags & 0x3L) != 0) {

                if (messageInfo != null) {
                    // With a null item the status stays 0 and the time stays null.
                    messageInfoLocalAvatar = messageInfo.status;
                    messageInfoDate = messageInfo.time;
                    
                }

                messageInfoDirection2 = messageInfoLocalAvatar;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.jalvalin.randomneighborchatNew.MyBindingAdapters.bindMessageStatus(this.avatarView, messageInfoDirection2);
            // The image adapter gets the whole item, possibly null, rather than a single field.
            com.jalvalin.randomneighborchatNew.MyBindingAdapters.bindImageItem(this.imageView, messageInfo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, messageInfoDate);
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
        // Only the messageInfo id is accepted, and any other id returns false. A value of another
        // type fails the cast with ClassCastException.
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((com.jalvalin.randomneighborchatNew.viewmodels.ImageItem) variable);
            return true;
        }
        return false;
    }
}

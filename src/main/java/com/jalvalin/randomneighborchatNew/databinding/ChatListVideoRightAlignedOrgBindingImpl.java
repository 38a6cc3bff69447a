/*
 * Binds an ImageItem to a right-aligned video row. The thumbnail is loaded from imagePath, the
 * play icon's state comes from position, and the duration text shows message. The constructor maps
 * five slots and schedules a full bind. setMessageInfo marks bit 0x1 and invalidateAll marks 0x2,
 * and executeBindings applies either one by re-reading the whole item. No click listeners or
 * included layouts are involved.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvalin.randomneighborchatNew.MyBindingAdapters;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.viewmodels.ImageItem;

public class ChatListVideoRightAlignedOrgBindingImpl extends ChatListVideoRightAlignedOrgBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // textLL has no binding expression but is resolved by id into slot 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textLL, 4);
    }
    /**
     * All bits set initially; the constructor's invalidateAll narrows it to 0x2.
     */
    public long mDirtyFlags = -1L;

    public ChatListVideoRightAlignedOrgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ChatListVideoRightAlignedOrgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the thumbnail, 2 the play icon and 3 the duration text.
        super(bindingComponent, root
            , (AppCompatImageView) bindings[1]
            , (AppCompatImageView) bindings[2]
            , (AppCompatTextView) bindings[3]
            );
        LinearLayoutCompat textLL = (LinearLayoutCompat) bindings[4];
        this.thumbnailView.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.playIcon.setTag(null);
        this.durationText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void setMessageInfo(ImageItem MessageInfo) {
        // Stored by reference; the view update happens on the next rebind, and later field edits
        // are not observed.
        this.mMessageInfo = MessageInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Atomic read-and-clear so a setter call during binding schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int deviceNameMessageInfoPosition = 0;
        String deviceNameMessageInfoImagePath = null;
        ImageItem messageInfo = mMessageInfo;
        String deviceNameMessageInfoTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null item leaves the path and title null and position 0, which the adapters
                // and setText then receive.
                if (messageInfo != null) {
                    deviceNameMessageInfoImagePath = messageInfo.imagePath;
                    deviceNameMessageInfoTitle = messageInfo.message;
                    deviceNameMessageInfoPosition = messageInfo.position;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            MyBindingAdapters.bindImageFile(this.thumbnailView, deviceNameMessageInfoImagePath);
            // The item's position is passed to the status adapter as the icon state value.
            MyBindingAdapters.bindMessageStatus(this.playIcon, deviceNameMessageInfoPosition);
            TextViewBindingAdapter.setText(this.durationText, deviceNameMessageInfoTitle);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // Without included bindings, pending work is just a nonzero flag word.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Replaces any pending item bit, since a full rebind covers it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so field changes inside the item never trigger a
        // rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the messageInfo id is handled; other ids return false.
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((ImageItem) variable);
            return true;
        }
        return false;
    }
}

/*
 * Shows an ImageItem in a left-aligned row. The whole item goes to MyBindingAdapters.bindImageItem
 * for the image, and the item's language field goes to the text view. setMessageInfo stores the
 * item and schedules a rebind. executeBindings then takes and clears the dirty bits under the lock
 * and writes both views. Nothing inside the item is observed.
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

/**
 * Bit 1 marks a new item and bit 2 a full rebind. executeBindings() acts on either through the mask 3.
 */
public class ChatListEmoLeftAlignedOrgBindingImpl extends ChatListEmoLeftAlignedOrgBinding {


    /**
     * Maps textLL, which has no binding, to slot 3 so it can be read from the bindings array.
     */
    public static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.textLL, 3);
    }

    /**
     * Starts with every bit set, and the constructor's invalidateAll() call replaces it with 2.
     */
    public long dirtyFlags = -1L;

    public ChatListEmoLeftAlignedOrgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root, 1 the image view, 2 the text view and 3 textLL.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIndexMap));
    }

    private ChatListEmoLeftAlignedOrgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the base constructor's parameters (image, text).
        super(bindingComponent, root, (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[2]);
        LinearLayoutCompat textLayout = (LinearLayoutCompat) bindings[3];
        // Each bound view's tag is reset to null once mapBindings has placed the view in its slot.
        this.imageView.setTag((Object) null);
        ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag((Object) null);
        this.textView.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void setMessageInfo(@Nullable ImageItem mMessageInfo) {
        // The item is stored before the bit is set, so the rebind reads the new value.
        this.mMessageInfo = mMessageInfo;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(11);
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so edits inside an ImageItem show only after setMessageInfo or
        // invalidateAll.
        return false;
    }


    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected final void executeBindings() {
        // Copies and zeroes the flags atomically, so a concurrent setter's bit is kept for the
        // next pass.
        long dirtyFlagsCopy = 0L;
        synchronized (this) {
            dirtyFlagsCopy = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String messageInfoDateText = null;
        ImageItem messageInfo = this.mMessageInfo;

        // With a null item the text stays null and the text view is cleared.
        if (((dirtyFlagsCopy & 3) != 0L) && (messageInfo != null)) {

            messageInfoDateText = messageInfo.language;
        }
        if ((dirtyFlagsCopy & 3) != 0L) {

            // The adapter gets the item as it is, null included. How the image is chosen is left
            // to bindImageItem.
            MyBindingAdapters.bindImageItem(this.imageView, messageInfo);
            TextViewBindingAdapter.setText(this.textView, messageInfoDateText);
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs. Bit 2 alone passes mask 3, so both views are still
            // rewritten.
            dirtyFlags = 2;
        }
        requestRebind();
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Other variable ids return false and leave the row unchanged.
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((ImageItem) variable);
            return true;
        }
        return false;
    }
}

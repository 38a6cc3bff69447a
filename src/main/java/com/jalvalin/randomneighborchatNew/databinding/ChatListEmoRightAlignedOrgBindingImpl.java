/*
 * Shows an ImageItem in a right-aligned row. The emoji image is loaded through Glide from an index
 * parsed from the item's imagePath and sized to 100 dp square. The status goes to the icon and the
 * language field to the text view. Bit 1 marks a new item and bit 2 a full rebind, and
 * executeBindings acts on either through mask 3, after taking and clearing the bits under the
 * lock. Nothing inside the item is observed.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalvalin.randomneighborchatNew.MyBindingAdapters;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.viewmodels.ImageItem;

public class ChatListEmoRightAlignedOrgBindingImpl extends ChatListEmoRightAlignedOrgBinding {


    /**
     * Maps textLL, which has no binding, to slot 4 of the bindings array.
     */
    public static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.textLL, 4);
    }

    /**
     * Holds -1 until the constructor's invalidateAll() replaces it with 2.
     */
    public long dirtyFlags = -1L;

    public ChatListEmoRightAlignedOrgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root, 1 to 3 are the image, status icon and text, and 4 is textLL.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIndexMap));
    }

    private ChatListEmoRightAlignedOrgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the base constructor's parameters (image, icon, text).
        super(bindingComponent, root, (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[2], (AppCompatTextView) bindings[3]);
        LinearLayoutCompat textLayout = (LinearLayoutCompat) bindings[4];
        this.imageView.setTag((Object) null);
        ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag((Object) null);
        this.iconView.setTag((Object) null);
        this.textView.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void setMessageInfo(@Nullable ImageItem mMessageInfo) {
        this.mMessageInfo = mMessageInfo;
        synchronized (this) {
            // The item is stored before the bit is set, so the rebind reads the new value.
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(11);
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so changes inside an ImageItem show only after setMessageInfo or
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
        // Copies and zeroes the flags atomically, so a concurrent setter's bit survives for the
        // next pass.
        long dirtyFlagsCopy = 0L;
        synchronized (this) {
            dirtyFlagsCopy = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String messageInfoDateText = null;
        String messageInfoImageUrl = null;
        ImageItem messageInfo = this.mMessageInfo;
        int messageInfoStatus = 0;

        // A null item leaves imagePath null, which fails the parse below. The status falls back to
        // 0 and the date to null.
        if (((dirtyFlagsCopy & 3) != 0L) && (messageInfo != null)) {

            // Three fields are read: language for the text, imagePath for the emoji index and
            // status for the icon.
            messageInfoDateText = messageInfo.language;
            messageInfoImageUrl = messageInfo.imagePath;
            messageInfoStatus = messageInfo.status;
        }
        if ((dirtyFlagsCopy & 3) != 0L) {

            AppCompatImageView imageView = this.imageView;
            try {
                // The index is parsed from imagePath, mapped to a drawable resource by getEmoji,
                // and loaded by Glide at dpToPx(100) for both width and height. For example, an
                // imagePath of "2" loads the resource from getEmoji(2, context).
                Context context = imageView.getContext();
                ((RequestBuilder) Glide.with(context).load(CommonUtilities.getEmoji(Integer.parseInt(messageInfoImageUrl), context))
                        .override(CommonUtilities.dpToPx(100, context), CommonUtilities.dpToPx(100, context))).into(imageView);
            } catch (Exception e) {
                // an id that cannot be parsed or loaded clears the image
                Glide.with(imageView.getContext()).clear(imageView);
            }
            // A null item passes status 0 to the adapter.
            MyBindingAdapters.bindMessageStatus(this.iconView, messageInfoStatus);
            TextViewBindingAdapter.setText(this.textView, messageInfoDateText);
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs. Bit 2 alone passes mask 3, so every view is rewritten.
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

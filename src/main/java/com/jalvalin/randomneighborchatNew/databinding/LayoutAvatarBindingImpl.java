/*
 * Binds one MessageItemRoom to the avatar layout. setMessageInfo stores the item and marks it
 * dirty, requestRebind schedules executeBindings, and that pass turns the item's avatar string
 * into an image resource on avatarImage. A long of dirty bits, guarded by synchronized(this),
 * links the setters to the pass: bit 0x1 means the item changed and bit 0x2 means everything was
 * invalidated. In this class only avatarImage gets a value, while statusView and readIndicator are
 * just exposed as views.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.jalvalin.randomneighborchatNew.BR;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.generated.callback.OnClickListener;

public class LayoutAvatarBindingImpl extends LayoutAvatarBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 of the bindings array is the root LinearLayout, and these ids place the three
        // child views in slots 1 to 3, which is why mapBindings is asked for 4 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.avatarImage, 1);
        sViewsWithIds.put(R.id.statusView, 2);
        sViewsWithIds.put(R.id.readIndicator, 3);
    }

    public LayoutAvatarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private LayoutAvatarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]);
        // setRootTag records this binding on the root view, and invalidateAll then queues the
        // first binding pass.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.messageInfo == variableId) {
            setMessageInfo((com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMessageInfo(@Nullable com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom messageInfo) {
        this.mMessageInfo = messageInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.messageInfo);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom messageInfo = mMessageInfo;
        // The block runs when either bit is set. A null item skips it, so the image keeps whatever
        // resource it already had. A non-numeric or null avatar falls back to index 0: "7" gives
        // 7, "abc" gives 0.
        if ((dirtyFlags & 0x3L) != 0 && messageInfo != null) {
            int avatarIndex = 0;
            try {
                avatarIndex = Integer.parseInt(messageInfo.avatar);
            } catch (NumberFormatException e) {
                avatarIndex = 0;
            }
            this.avatarImage.setImageResource(com.jalvalin.randomneighborchatNew.tools.CommonUtilities.getAvatarResource(avatarIndex, this.avatarImage.getContext()));
        }
        if ((dirtyFlags & 0x2L) != 0) {
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}

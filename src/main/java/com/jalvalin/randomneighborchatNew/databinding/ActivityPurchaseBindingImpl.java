/*
 * Concrete binding for activity_purchase with nothing to bind: no id-tagged views, no variables
 * and no observed fields. mapBindings therefore returns only the root in slot 0, and
 * executeBindings just clears the dirty flag.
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

public class ActivityPurchaseBindingImpl extends ActivityPurchaseBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Left empty because the root is the layout's only bound view.
        sViewsWithIds = new SparseIntArray();
    }

    public ActivityPurchaseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot, for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }

    private ActivityPurchaseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit this binding uses.
            mDirtyFlags = 0x1L;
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
        // No variable id is accepted, so every call returns false.
        boolean variableSet = true;
        {
            variableSet = false;
        }
        return variableSet;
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
        // The branch for a full invalidation has no work to do.
        if ((dirtyFlags & 0x1L) != 0) {
        }
    }

    /**
     * All bits are set before the constructor body runs, and invalidateAll there narrows the value
     * to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}

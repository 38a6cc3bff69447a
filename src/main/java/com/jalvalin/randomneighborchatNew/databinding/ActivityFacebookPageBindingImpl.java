/*
 * Concrete binding for the activity_facebook_page layout that tracks a FacebookPage variable and
 * runs the rebind cycle but maps no views by id. A dirty-flag word, guarded by synchronizing on
 * the binding, records a variable change in bit 0x1 and a full invalidation in bit 0x2.
 * executeBindings takes and clears that word in one locked step.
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

public class ActivityFacebookPageBindingImpl extends ActivityFacebookPageBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The map stays empty, so mapBindings fills no slot beyond the root.
        sViewsWithIds = new SparseIntArray();
    }

    public ActivityFacebookPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot, index 0, for the root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }

    private ActivityFacebookPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so onFieldChange has nothing to report and returns false.
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Plain assignment drops any pending 0x1 bit.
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
        // Other ids return false and leave the binding unchanged.
        if (BR.activity == variableId) {
            setActivity((com.jalvalin.randomneighborchatNew.FacebookPage) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.jalvalin.randomneighborchatNew.FacebookPage activity) {
        this.mActivity = activity;
        synchronized(this) {
            // OR keeps a pending 0x2 bit, so an earlier full-pass request is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under one lock, so bits set concurrently land either in this pass or
        // the next.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
        }
    }

    /**
     * All bits start set until the constructor's invalidateAll sets 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}

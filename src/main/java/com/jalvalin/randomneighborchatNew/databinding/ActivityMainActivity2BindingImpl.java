/*
 * Builds ActivityMainActivity2Binding from an inflated layout. sViewsWithIds tells mapBindings
 * which layout id goes into which slot of a 13-slot array, and the constructor casts those slots
 * into the base class fields. The layout has no bound variables or expressions, so the dirty-flag
 * cycle of invalidateAll, hasPendingBindings and executeBindings only sets and clears one bit.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.jalvalin.randomneighborchatNew.R;

public class ActivityMainActivity2BindingImpl extends ActivityMainActivity2Binding  {

    /**
     * Maps a view id to its slot in the array from mapBindings. For example, R.id.credit_balance
     * goes to slot 6, which the constructor casts to the creditBalance TextView, while slot 0
     * stays reserved for the root.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar_main_activity_two, 2);
        sViewsWithIds.put(R.id.tabs_layout, 3);
        sViewsWithIds.put(R.id.credit_section, 4);
        sViewsWithIds.put(R.id.credit_icon, 5);
        sViewsWithIds.put(R.id.credit_balance, 6);
        sViewsWithIds.put(R.id.refill_button, 7);
        sViewsWithIds.put(R.id.open_styles_dialog_button, 8);
        sViewsWithIds.put(R.id.rv_avatar, 9);
        sViewsWithIds.put(R.id.view_pager, 10);
        sViewsWithIds.put(R.id.tv_notifications, 11);
        sViewsWithIds.put(R.id.progressbar_loading, 12);
    }

    public ActivityMainActivity2BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots cover the root at 0 plus the mapped ids at 1 through 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }
    private ActivityMainActivity2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (TextView) bindings[6]
            , (LinearLayout) bindings[4]
            , (ConstraintLayout) bindings[0]
            , (Button) bindings[8]
            , (Button) bindings[7]
            , (RecyclerView) bindings[9]
            , (TabLayout) bindings[3]
            , (Toolbar) bindings[2]
            , (AppCompatTextView) bindings[11]
            , (ViewPager2) bindings[10]
            );
        this.rootLayout.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag; once it is set, hasPendingBindings reports true until
                // executeBindings runs.
                mDirtyFlags = 0x1L;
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
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            // Nothing is bound here, so executing only clears the pending flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is refused.
        return false;
    }
}

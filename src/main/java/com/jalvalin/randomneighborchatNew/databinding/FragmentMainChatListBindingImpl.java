/*
 * Connects the main chat list layout to its views and to two variables. The static id table gives
 * each of eighteen views a slot in the bindings array, and the private constructor casts those
 * slots into typed fields. Setting fragment or viewModel marks a bit in mDirtyFlags and requests a
 * rebind. executeBindings takes and clears those bits, and every access to the flag word holds the
 * instance lock.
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

public class FragmentMainChatListBindingImpl extends FragmentMainChatListBinding {

    /**
     * Slots run 1 to 18, and the private constructor reads them in this order, so each entry must
     * stay in step with the matching cast there.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusText, 1);
        sViewsWithIds.put(R.id.counterText, 2);
        sViewsWithIds.put(R.id.bulksText, 3);
        sViewsWithIds.put(R.id.validTillText, 4);
        sViewsWithIds.put(R.id.old, 5);
        sViewsWithIds.put(R.id.tv2, 6);
        sViewsWithIds.put(R.id.loadingPlaceholder, 7);
        sViewsWithIds.put(R.id.loadingLayout, 8);
        sViewsWithIds.put(R.id.progressBar, 9);
        sViewsWithIds.put(R.id.swipeContainer, 10);
        sViewsWithIds.put(R.id.chatListRecycler, 11);
        sViewsWithIds.put(R.id.slidingView, 12);
        sViewsWithIds.put(R.id.inputText, 13);
        sViewsWithIds.put(R.id.mainButton, 14);
        sViewsWithIds.put(R.id.rewardAdButton, 15);
        sViewsWithIds.put(R.id.watchAdButton, 16);
        sViewsWithIds.put(R.id.fabPrimary, 17);
        sViewsWithIds.put(R.id.fabSecondary, 18);
    }

    public FragmentMainChatListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots is one more than the highest index, 18, so every mapped view fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }

    private FragmentMainChatListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[7]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[8]
            , (android.widget.ProgressBar) bindings[9]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.EditText) bindings[13]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[16]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[17]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[18]);
        // The root's tag is cleared and then set to this binding, so a later lookup of the root
        // view's binding returns this instance.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning drops any pending variable bits. 0x4 marks a full rebind, while 0x1 and
            // 0x2 belong to fragment and viewModel.
            mDirtyFlags = 0x4L;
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
        // Returns true only for the fragment and viewModel ids. A value of the wrong class makes
        // the cast throw ClassCastException.
        boolean variableSet = true;
        if (BR.fragment == variableId) {
            setFragment((com.jalvalin.randomneighborchatNew.mytabs.MainChatListFragment) variable);
        } else
        if (BR.viewModel == variableId) {
            setViewModel((com.jalvalin.randomneighborchatNew.MainChatListFagmentViewModel) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.jalvalin.randomneighborchatNew.mytabs.MainChatListFragment fragment) {
        this.mFragment = fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.fragment);
        // Only schedules executeBindings. After invalidateAll, setFragment and setViewModel, the
        // word holds 0x4 | 0x1 | 0x2 = 0x7 until that pass runs.
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable com.jalvalin.randomneighborchatNew.MainChatListFagmentViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the constructor passes 0 as the local field
        // count, so false tells the base class nothing needs rebinding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and zeroing under the lock lets a setter that runs during this pass set a
            // fresh bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
        }
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll replaces that with 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}

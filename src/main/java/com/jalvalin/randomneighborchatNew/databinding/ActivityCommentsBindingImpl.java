/*
 * Concrete binding for the comments screen that maps view ids to slots of a bindings array, fills
 * the parent's fields from it, and runs the rebind cycle for the one view-model variable. The
 * setters and the rebind pass share one dirty-flag word, guarded by synchronizing on the binding.
 * Bit 0x1 marks a view-model change and bit 0x2 a full invalidation. setViewModel and
 * invalidateAll set bits and request a rebind; executeBindings later snapshots and clears the
 * word.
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

public class ActivityCommentsBindingImpl extends ActivityCommentsBinding {

    /**
     * Maps each view id to its index in the bindings array. Index 0 has no entry; that slot is
     * read as the root layout in the private constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.posterName, 2);
        sViewsWithIds.put(R.id.postDescription, 3);
        sViewsWithIds.put(R.id.likeCount, 4);
        sViewsWithIds.put(R.id.commentCount, 5);
        sViewsWithIds.put(R.id.previousButton, 6);
        sViewsWithIds.put(R.id.pageNumber, 7);
        sViewsWithIds.put(R.id.nextButton, 8);
        sViewsWithIds.put(R.id.progressBar, 9);
        sViewsWithIds.put(R.id.replyLayout, 10);
        sViewsWithIds.put(R.id.replySenderName, 11);
        sViewsWithIds.put(R.id.cancelReply, 12);
        sViewsWithIds.put(R.id.replySenderText, 13);
        sViewsWithIds.put(R.id.emojiButton, 14);
        sViewsWithIds.put(R.id.messageText, 15);
    }

    public ActivityCommentsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 16 sizes the array for indices 0 through 15, the highest index used in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }

    private ActivityCommentsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is registered, which matches onFieldChange
        // returning false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[9]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[14]
            , (com.google.android.material.textfield.TextInputEditText) bindings[15]);
        root.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can find it for that view later.
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x2 and schedules the first bind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Plain assignment discards any other pending bit, leaving only the full-invalidation
            // bit.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings pass, and again after any
            // setter or invalidateAll call.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the viewModel id is accepted. Any other id returns false so a generic caller can
        // tell the value was not applied. A wrongly typed value fails the cast below.
        if (BR.viewModel == variableId) {
            setViewModel((com.jalvalin.randomneighborchatNew.viewmodels.CommentActivityViewModel) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.jalvalin.randomneighborchatNew.viewmodels.CommentActivityViewModel viewModel) {
        // The field is written outside the lock; only the dirty word is guarded.
        this.mViewModel = viewModel;
        synchronized(this) {
            // OR keeps a pending 0x2 bit. Example: construction leaves 0x2, this call makes it
            // 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Read and clear happen under one lock, so bits a setter sets on another thread land
        // either in this snapshot or in the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
        }
    }

    /**
     * Every bit starts set; the constructor's invalidateAll overwrites this with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}

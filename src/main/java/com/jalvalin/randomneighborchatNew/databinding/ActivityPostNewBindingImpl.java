/*
 * Maps the activity_post_new view tree into typed fields and tracks a PostActivityNewViewModel
 * variable without binding any expressions. mapBindings fills a 14-slot array, with slot 0 holding
 * the root and slots 1 to 13 holding the ids listed in sViewsWithIds, and the private constructor
 * casts each slot to the type the parent expects. A long of dirty flags records pending work:
 * invalidateAll and setPostViewModel set bits and request a rebind, and executeBindings only
 * clears them.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.jalvalin.randomneighborchatNew.BR;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.viewmodels.PostActivityNewViewModel;

/**
 * Binds layout activity_post_new. The views are found by id; PostActivityNew attaches their
 * listeners itself, so the postViewModel variable is only kept.
 */
public class ActivityPostNewBindingImpl extends ActivityPostNewBinding {

    /**
     * Each entry gives the slot index in the bindings array where mapBindings places the view with
     * that id. Index 0 is kept for the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mediaContainer, 1);
        sViewsWithIds.put(R.id.backButton, 2);
        sViewsWithIds.put(R.id.attachImageButton, 3);
        sViewsWithIds.put(R.id.attachVideoButton, 4);
        sViewsWithIds.put(R.id.sendButton, 5);
        sViewsWithIds.put(R.id.progressbar_loading_comments, 6);
        sViewsWithIds.put(R.id.progressbar_loading_statistics, 7);
        sViewsWithIds.put(R.id.divider, 8);
        sViewsWithIds.put(R.id.titleText, 9);
        sViewsWithIds.put(R.id.subtitleText, 10);
        sViewsWithIds.put(R.id.contentText, 11);
        sViewsWithIds.put(R.id.captionText, 12);
        sViewsWithIds.put(R.id.videoPlayer, 13);
    }

    public ActivityPostNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the 13 id slots plus the root, so the count must grow if an id is added to the
        // table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }

    private ActivityPostNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[6]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[7]
            , (View) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (com.vanniktech.emoji.EmojiTextView) bindings[11]
            , (com.vanniktech.emoji.EmojiTextView) bindings[12]
            , (androidx.media3.ui.PlayerView) bindings[13]
            );
        // rootLayout is slot 0, the root itself. Its tag is cleared, and then setRootTag stores
        // this binding on the root so the binding can later be looked up from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 marks a full invalidation. Assigning it rather than OR-ing it drops any
            // other pending bit.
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
        if (BR.postViewModel == variableId) {
            setPostViewModel((PostActivityNewViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setPostViewModel(@Nullable PostActivityNewViewModel postViewModel) {
        this.mPan = postViewModel;
        synchronized(this) {
            // Bit 0x1 marks the variable as changed. Since executeBindings never reads the bits,
            // setting a model changes no view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.postViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Pending bits are discarded without touching any view, so hasPendingBindings is false
            // afterwards.
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set before the constructor body runs, and invalidateAll there then narrows the
     * value to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}

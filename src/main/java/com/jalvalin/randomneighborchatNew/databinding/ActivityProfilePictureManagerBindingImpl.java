/*
 * Connects the two buttons of the profile picture manager layout to
 * ProfilePictureManagerViewModel: the pick button calls pickImage and the delete button calls
 * deleteImage. The constructor maps the six views, creates two numbered OnClickListener callbacks
 * and invalidates, and the first executeBindings then attaches the callbacks. Each click goes
 * through _internalCallbackOnClick, which reads the view model current at that moment, so swapping
 * or clearing the model needs no re-attachment.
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

/**
 * Acts as the Listener for its own OnClickListener callbacks. Each callback carries an id that
 * selects a case in _internalCallbackOnClick.
 */
public class ActivityProfilePictureManagerBindingImpl extends ActivityProfilePictureManagerBinding implements OnClickListener.Listener {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 are the views with ids, and slot 0 is the root constraint layout.
        sViewsWithIds.put(R.id.profilePicture, 1);
        sViewsWithIds.put(R.id.loadingView, 2);
        sViewsWithIds.put(R.id.progressView, 3);
        sViewsWithIds.put(R.id.pickImageButton, 4);
        sViewsWithIds.put(R.id.deleteImageButton, 5);
    }

    @NonNull
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    private final android.view.View.OnClickListener mCallback2;

    public ActivityProfilePictureManagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ActivityProfilePictureManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[2]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[5]);
        root.setTag(null);
        setRootTag(root);
        // Callback ids 1 and 2 must match the cases in _internalCallbackOnClick.
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the only bit executeBindings acts on, so setting it is what gets the
            // listeners attached.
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
        if (BR.viewModel == variableId) {
            setViewModel((com.jalvalin.randomneighborchatNew.viewmodels.ProfilePictureManagerViewModel) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.jalvalin.randomneighborchatNew.viewmodels.ProfilePictureManagerViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Only 0x1 is set here. The listeners stay in place because the callbacks look up
            // mViewModel on each click.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction the flags are 0x2, so both listeners are set. A later
        // setViewModel leaves 0x1, and 0x1 & 0x2 is 0, so nothing is reassigned.
        if ((dirtyFlags & 0x2L) != 0) {
            this.pickImageButton.setOnClickListener(mCallback1);
            this.deleteImageButton.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                com.jalvalin.randomneighborchatNew.viewmodels.ProfilePictureManagerViewModel viewModel = mViewModel;
                // A click while no view model is set does nothing.
                if (viewModel != null) viewModel.pickImage();
                break;
            }
            case 2: {
                com.jalvalin.randomneighborchatNew.viewmodels.ProfilePictureManagerViewModel viewModel = mViewModel;
                if (viewModel != null) viewModel.deleteImage();
                break;
            }
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}

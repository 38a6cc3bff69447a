/*
 * Concrete binding for the create-room screen that turns two clicks into calls on the bound
 * CreateRoom activity. Two listeners with source ids 1 and 2 forward into
 * _internalCallbackOnClick, which either launches an image pick or submits the room.
 * executeBindings attaches the listeners only on a pass that sees the full-invalidation bit 0x2. A
 * dirty-flag word, guarded by synchronizing on the binding, coordinates the setters with that
 * pass.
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

public class ActivityCreateRoomBindingImpl extends ActivityCreateRoomBinding implements OnClickListener.Listener {

    /**
     * The loading view is mapped at slot 5 but gets no click listener; only roomImage and
     * submitButton do.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.roomImage, 1);
        sViewsWithIds.put(R.id.roomName, 2);
        sViewsWithIds.put(R.id.roomDescription, 3);
        sViewsWithIds.put(R.id.submitButton, 4);
        sViewsWithIds.put(R.id.loadingView, 5);
    }

    /**
     * Id 1 belongs to the room image and id 2 to the submit button, as assigned in
     * executeBindings.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    private final android.view.View.OnClickListener mCallback2;

    public ActivityCreateRoomBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 plus the five mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ActivityCreateRoomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[5]);
        root.setTag(null);
        setRootTag(root);
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites a pending 0x1 bit so only the full pass remains; that pass reattaches both
        // listeners.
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
        // Any id other than BR.activity returns false and the value is ignored.
        if (BR.activity == variableId) {
            setActivity((com.jalvalin.randomneighborchatNew.CreateRoom) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.jalvalin.randomneighborchatNew.CreateRoom activity) {
        this.mActivity = activity;
        synchronized(this) {
            // This bit alone schedules a pass that leaves the listeners as they are.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: construction gives 0x2 and setActivity makes it 0x3, so this pass attaches both
        // listeners. A later setActivity leaves 0x1 and this block is skipped; the handler still
        // reads mActivity at click time.
        if ((dirtyFlags & 0x2L) != 0) {
            this.roomImage.setOnClickListener(mCallback1);
            this.submitButton.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Each branch copies mActivity to a local and checks it for null; ids other than 1 and 2
        // do nothing.
        switch (sourceId) {
            case 1: {
                com.jalvalin.randomneighborchatNew.CreateRoom activity = mActivity;
                // Starts a pick over external image media through the activity's result launcher.
                if (activity != null) activity.resultLauncher.launch(new android.content.Intent(android.content.Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
                break;
            }
            case 2: {
                com.jalvalin.randomneighborchatNew.CreateRoom activity = mActivity;
                // The binding only forwards the click; room submission is handled by CreateRoom.
                if (activity != null) activity.submitRoom();
                break;
            }
        }
    }

    /**
     * All bits start set; the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for the create-post screen that wires three clicks to the bound CreatePost
 * activity. Each listener carries a source id (1, 2 or 3) and routes into
 * _internalCallbackOnClick. That method reads the current activity and either picks an image,
 * picks a video, or submits. executeBindings attaches the listeners only on a pass that sees the
 * full-invalidation bit 0x2, which the constructor's invalidateAll sets for the first pass. The
 * dirty-flag word is guarded by synchronizing on the binding, with 0x1 marking an activity change.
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

public class ActivityCreatePostBindingImpl extends ActivityCreatePostBinding implements OnClickListener.Listener {

    /**
     * Ids map to slots 1 to 5; slot 0 is the root, which this layout does not expose as a field.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imagePreview, 1);
        sViewsWithIds.put(R.id.pickVideoButton, 2);
        sViewsWithIds.put(R.id.postName, 3);
        sViewsWithIds.put(R.id.postDescription, 4);
        sViewsWithIds.put(R.id.submitButton, 5);
    }

    /**
     * Created once in the constructor and reused on every bind pass; each listener's source id
     * picks the branch in _internalCallbackOnClick.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    private final android.view.View.OnClickListener mCallback2;
    @NonNull
    private final android.view.View.OnClickListener mCallback3;

    public ActivityCreatePostBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots cover the root at 0 and the five mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ActivityCreatePostBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[5]);
        root.setTag(null);
        setRootTag(root);
        // Source id 1 goes to the image preview, 2 to the video button and 3 to submit, as
        // assigned in executeBindings.
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Plain assignment drops a pending 0x1 bit and leaves only the full pass, which
            // reattaches all three listeners.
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
        // Only BR.activity is accepted; other ids return false and the value is ignored.
        if (BR.activity == variableId) {
            setActivity((com.jalvalin.randomneighborchatNew.CreatePost) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.jalvalin.randomneighborchatNew.CreatePost activity) {
        this.mActivity = activity;
        synchronized(this) {
            // Example: flags are 0x2 after construction and 0x3 after this call, so the first pass
            // attaches the listeners. A later call leaves 0x1, and that pass attaches nothing.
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
        // Listeners are set on the first pass and after every invalidateAll, never on an activity
        // change alone. Because the handlers read mActivity at click time, a swapped activity is
        // still used.
        if ((dirtyFlags & 0x2L) != 0) {
            this.imagePreview.setOnClickListener(mCallback1);
            this.pickVideoButton.setOnClickListener(mCallback2);
            this.submitButton.setOnClickListener(mCallback3);
        }
    }

    /**
     * sourceId comes from the listener that fired; an id outside 1 to 3 matches no case and does
     * nothing. Each branch copies mActivity to a local before the null check, so one click uses
     * one reference.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                com.jalvalin.randomneighborchatNew.CreatePost activity = mActivity;
                // Launches the activity's image launcher with a pick intent over external image
                // media.
                if (activity != null) activity.photoPickerLauncher.launch(new android.content.Intent(android.content.Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
                break;
            }
            case 2: {
                com.jalvalin.randomneighborchatNew.CreatePost activity = mActivity;
                // The same pick flow, but over external video media and through the separate file
                // launcher.
                if (activity != null) activity.filePickerLauncher.launch(new android.content.Intent(android.content.Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
                break;
            }
            case 3: {
                com.jalvalin.randomneighborchatNew.CreatePost activity = mActivity;
                // The binding only forwards the click; submission is handled by CreatePost.
                if (activity != null) activity.submitPost();
                break;
            }
        }
    }

    /**
     * All bits start set; the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}

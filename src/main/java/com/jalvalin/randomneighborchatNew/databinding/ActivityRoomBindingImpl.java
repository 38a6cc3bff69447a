/*
 * Wires the chat room layout to RoomActivityViewModel by routing six button clicks to setState,
 * each with a fixed code: send 1, cancel reply 2, audio 3, emoji popup 4, emoji grid 5 and image
 * 6. The constructor maps the 35 views through sViewsWithIds, creates one numbered callback per
 * button and invalidates, and the next executeBindings attaches all six listeners. Clicks reach
 * _internalCallbackOnClick, which switches on the callback id and reads the view model current at
 * that moment. The dirty flags are read and written only inside blocks synchronized on this
 * instance.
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
 * Implements OnClickListener.Listener so that all six callbacks report back here with their id.
 */
public class ActivityRoomBindingImpl extends ActivityRoomBinding implements OnClickListener.Listener {

    /**
     * Slots 1 to 34 follow the order of the parent's constructor parameters. Slot 0 is the root,
     * which needs no entry.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.roomIcon, 2);
        sViewsWithIds.put(R.id.titleView, 3);
        sViewsWithIds.put(R.id.subtitleView, 4);
        sViewsWithIds.put(R.id.inboxButton, 5);
        sViewsWithIds.put(R.id.detailsLayout, 6);
        sViewsWithIds.put(R.id.imagesCountText, 7);
        sViewsWithIds.put(R.id.imageCreditText, 8);
        sViewsWithIds.put(R.id.audioCountText, 9);
        sViewsWithIds.put(R.id.audioCreditText, 10);
        sViewsWithIds.put(R.id.roomSwitch, 11);
        sViewsWithIds.put(R.id.autoScrollCheckBox, 12);
        sViewsWithIds.put(R.id.videoLayout, 13);
        sViewsWithIds.put(R.id.introVideo, 14);
        sViewsWithIds.put(R.id.roomLayout, 15);
        sViewsWithIds.put(R.id.chatBackground, 16);
        sViewsWithIds.put(R.id.backgroundView, 17);
        sViewsWithIds.put(R.id.chatList, 18);
        sViewsWithIds.put(R.id.newMessageIndicator, 19);
        sViewsWithIds.put(R.id.progressBar, 20);
        sViewsWithIds.put(R.id.progressView, 21);
        sViewsWithIds.put(R.id.replyLayout, 22);
        sViewsWithIds.put(R.id.replySenderName, 23);
        sViewsWithIds.put(R.id.cancelReplyButton, 24);
        sViewsWithIds.put(R.id.replySenderText, 25);
        sViewsWithIds.put(R.id.replyName, 26);
        sViewsWithIds.put(R.id.replyMessage, 27);
        sViewsWithIds.put(R.id.replyText, 28);
        sViewsWithIds.put(R.id.audioButton, 29);
        sViewsWithIds.put(R.id.emojiPopupButton, 30);
        sViewsWithIds.put(R.id.emojiGridButton, 31);
        sViewsWithIds.put(R.id.imageButton, 32);
        sViewsWithIds.put(R.id.messageInput, 33);
        sViewsWithIds.put(R.id.sendButton, 34);
    }

    /**
     * One callback per wired button. The number in each name is the id passed to its
     * OnClickListener and switched on in _internalCallbackOnClick.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    private final android.view.View.OnClickListener mCallback2;
    @NonNull
    private final android.view.View.OnClickListener mCallback3;
    @NonNull
    private final android.view.View.OnClickListener mCallback4;
    @NonNull
    private final android.view.View.OnClickListener mCallback5;
    @NonNull
    private final android.view.View.OnClickListener mCallback6;

    public ActivityRoomBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 35 slots: the root plus the 34 ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, null, sViewsWithIds));
    }

    private ActivityRoomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.SwitchCompat) bindings[11]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.VideoView) bindings[14]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.FrameLayout) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[20]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[21]
            , (android.widget.LinearLayout) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (android.widget.ImageButton) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (android.widget.ImageButton) bindings[29]
            , (android.widget.ImageButton) bindings[30]
            , (android.widget.ImageButton) bindings[31]
            , (android.widget.ImageButton) bindings[32]
            , (com.vanniktech.emoji.EmojiEditText) bindings[33]
            , (android.widget.ImageButton) bindings[34]);
        // Clears the root's tag before setRootTag stores this binding on it, so the binding can be
        // retrieved from the root view.
        root.setTag(null);
        setRootTag(root);
        // Ids 1 to 6 here must stay in step with both the setOnClickListener calls and the switch
        // cases. A mismatch sends a button to the wrong state.
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback4 = new OnClickListener(this, 4);
        mCallback5 = new OnClickListener(this, 5);
        mCallback6 = new OnClickListener(this, 6);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the bit executeBindings checks before attaching listeners. Assigning it also
            // drops a pending 0x1.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after any
            // invalidateAll or setViewModel.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // viewModel is the only variable id accepted. Any other id returns false and changes
        // nothing.
        if (BR.viewModel == variableId) {
            setViewModel((com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityViewModel) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Sets 0x1 only. executeBindings ignores this bit, so the listeners already attached
            // keep working with the new model.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are copied and reset inside the lock, so bits a setter adds after this
            // point stay pending for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: construction leaves 0x2, so the six listeners are set once. A later
        // setViewModel leaves 0x1, and 0x1 & 0x2 is 0, so they are not set again.
        if ((dirtyFlags & 0x2L) != 0) {
            this.sendButton.setOnClickListener(mCallback1);
            this.cancelReplyButton.setOnClickListener(mCallback2);
            this.audioButton.setOnClickListener(mCallback3);
            this.emojiPopupButton.setOnClickListener(mCallback4);
            this.emojiGridButton.setOnClickListener(mCallback5);
            this.imageButton.setOnClickListener(mCallback6);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // sourceId is the id given to the OnClickListener that fired. An id outside 1 to 6 matches
        // no case and has no effect.
        switch (sourceId) {
            case 1: {
                // The field is read into a local once, so the null check and the call see the same
                // model.
                com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityViewModel viewModel = mViewModel;
                if (viewModel != null) viewModel.setState(1);
                break;
            }
            case 2: {
                com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityViewModel viewModel = mViewModel;
                if (viewModel != null) viewModel.setState(2);
                break;
            }
            case 3: {
                com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityViewModel viewModel = mViewModel;
                if (viewModel != null) viewModel.setState(3);
                break;
            }
            case 4: {
                com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityViewModel viewModel = mViewModel;
                if (viewModel != null) viewModel.setState(4);
                break;
            }
            case 5: {
                com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityViewModel viewModel = mViewModel;
                if (viewModel != null) viewModel.setState(5);
                break;
            }
            case 6: {
                com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityViewModel viewModel = mViewModel;
                if (viewModel != null) viewModel.setState(6);
                break;
            }
        }
    }

    /**
     * Starts with every bit set before the constructor body runs, and invalidateAll there then
     * narrows the value to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Wires the room screen's views to RoomActivityUserViewModel. It maps 27 view ids to slots in a
 * 28-slot array, hands those views to the abstract parent, and attaches one click callback to each
 * of six buttons. A long of dirty bits, guarded by synchronized(this), decides what
 * executeBindings does: 0x2 asks for a full rebind that attaches the listeners, and 0x1 marks a
 * new view model. Clicks come back through _internalCallbackOnClick, which reads the current view
 * model and calls setState with the button's id. No view reads a view model property, so a view
 * model change updates no view.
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

public class ActivityRoomUserBindingImpl extends ActivityRoomUserBinding implements OnClickListener.Listener {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is left for the root, which
        // is why mapBindings is asked for 28 slots while 27 ids are listed.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.topPanel, 2);
        sViewsWithIds.put(R.id.imagesToSendText, 3);
        sViewsWithIds.put(R.id.audioCountText, 4);
        sViewsWithIds.put(R.id.audioCreditText, 5);
        sViewsWithIds.put(R.id.hidePanelButton, 6);
        sViewsWithIds.put(R.id.autoScrollCheckBox, 7);
        sViewsWithIds.put(R.id.autoScrollSwitch, 8);
        sViewsWithIds.put(R.id.rootView, 9);
        sViewsWithIds.put(R.id.backgroundLayout, 10);
        sViewsWithIds.put(R.id.backgroundView, 11);
        sViewsWithIds.put(R.id.chatRecyclerView, 12);
        sViewsWithIds.put(R.id.newMessageBadge, 13);
        sViewsWithIds.put(R.id.loadingView, 14);
        sViewsWithIds.put(R.id.progressView, 15);
        sViewsWithIds.put(R.id.replyLayout, 16);
        sViewsWithIds.put(R.id.replyUserName, 17);
        sViewsWithIds.put(R.id.replyMessageText, 18);
        sViewsWithIds.put(R.id.replyNameText, 19);
        sViewsWithIds.put(R.id.replyNameInput, 20);
        sViewsWithIds.put(R.id.replyTextInput, 21);
        sViewsWithIds.put(R.id.audioButton, 22);
        sViewsWithIds.put(R.id.menuButton, 23);
        sViewsWithIds.put(R.id.emojiGridButton, 24);
        sViewsWithIds.put(R.id.imageButton, 25);
        sViewsWithIds.put(R.id.messageInput, 26);
        sViewsWithIds.put(R.id.sendButton, 27);
    }

    /**
     * Each callback is built once with a fixed id from 1 to 6, and that id is the case
     * _internalCallbackOnClick switches on.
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

    public ActivityRoomUserBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree from root and fills the array by the id map, so each
        // cast in the private constructor must match the view type at that slot in the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, null, sViewsWithIds));
    }

    private ActivityRoomUserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count: no observable fields are watched, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.CheckBox) bindings[7]
            , (androidx.appcompat.widget.SwitchCompat) bindings[8]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[14]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.ImageButton) bindings[23]
            , (android.widget.ImageButton) bindings[24]
            , (android.widget.ImageButton) bindings[25]
            , (com.vanniktech.emoji.EmojiEditText) bindings[26]
            , (android.widget.ImageButton) bindings[27]);
        // Clears the root's plain tag, then setRootTag records this binding on the root view.
        root.setTag(null);
        setRootTag(root);
        // The callbacks are assigned before invalidateAll, so the full rebind it requests has
        // non-null listeners to attach.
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
        // Assigns rather than ORs. Flags of 0x1 left by setViewModel become 0x2, and dropping 0x1
        // changes nothing because executeBindings only tests 0x2.
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings, and again after any setter or
        // invalidateAll until the next pass.
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the viewModel id is accepted; any other id returns false. A value of another type
        // fails the cast with ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityUserViewModel) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityUserViewModel viewModel) {
        // The click handler reads this field at click time, so the new view model receives the
        // next click even before any rebind runs.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the viewModel property, then asks for a rebind. With only bit 0x1
        // set, that rebind attaches nothing.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear happen under one lock, so a bit raised during the pass survives for
        // the next one.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the full-rebind bit attaches listeners. For example, flags of 0x1 from setViewModel
        // give 0x1 & 0x2 = 0 and skip this block, while 0x2 or 0x3 enter it.
        if ((dirtyFlags & 0x2L) != 0) {
            this.sendButton.setOnClickListener(mCallback1);
            this.hidePanelButton.setOnClickListener(mCallback2);
            this.audioButton.setOnClickListener(mCallback3);
            this.menuButton.setOnClickListener(mCallback4);
            this.emojiGridButton.setOnClickListener(mCallback5);
            this.imageButton.setOnClickListener(mCallback6);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Example: a tap on menuButton fires mCallback4, so sourceId is 4 and setState(4) is
        // called. The view model is copied to a local first and the call is skipped when it is
        // null. An id outside 1 to 6 matches no case and does nothing.
        switch (sourceId) {
            case 1: {
                com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityUserViewModel viewModel = mViewModel;
                if (viewModel != null) viewModel.setState(1);
                break;
            }
            case 2: {
                com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityUserViewModel viewModel = mViewModel;
                if (viewModel != null) viewModel.setState(2);
                break;
            }
            case 3: {
                com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityUserViewModel viewModel = mViewModel;
                if (viewModel != null) viewModel.setState(3);
                break;
            }
            case 4: {
                com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityUserViewModel viewModel = mViewModel;
                if (viewModel != null) viewModel.setState(4);
                break;
            }
            case 5: {
                com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityUserViewModel viewModel = mViewModel;
                if (viewModel != null) viewModel.setState(5);
                break;
            }
            case 6: {
                com.jalvalin.randomneighborchatNew.viewmodels.RoomActivityUserViewModel viewModel = mViewModel;
                if (viewModel != null) viewModel.setState(6);
                break;
            }
        }
    }

    /**
     * Field initializers run after the super constructor and before the constructor body, so this
     * all-ones start is replaced by 0x2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}

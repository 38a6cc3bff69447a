/*
 * Generated implementation that maps the layout's views into the binding, registers seven click
 * listeners and turns each click into a view-model state change. The constructor maps 28 view
 * slots through the id table, passes them to the superclass, creates the callbacks and calls
 * invalidateAll. Because that sets bit 0x2, the first executeBindings attaches the listeners.
 * Clicks arrive in _internalCallbackOnClick with the callback's number and read mData at click
 * time, so a model set later still receives them. mDirtyFlags is shared by the setters and the
 * binding pass and is only touched under the instance lock.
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
 * Implements the generated listener interface so that each OnClickListener can report its number
 * back to this binding.
 */
public class ActivityChatActivityBindingImpl extends ActivityChatActivityBinding implements OnClickListener.Listener {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; slot 0 has no entry here. Slot
        // numbers must match the casts in the private constructor. For example, sendButton maps to
        // 27, which is passed as the last constructor argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.avatarImage, 2);
        sViewsWithIds.put(R.id.onlineIndicator, 3);
        sViewsWithIds.put(R.id.titleText, 4);
        sViewsWithIds.put(R.id.subtitleText, 5);
        sViewsWithIds.put(R.id.creditsText, 6);
        sViewsWithIds.put(R.id.mediaCountText, 7);
        sViewsWithIds.put(R.id.imagesCountText, 8);
        sViewsWithIds.put(R.id.muteToggle, 9);
        sViewsWithIds.put(R.id.autoScrollToggle, 10);
        sViewsWithIds.put(R.id.generalBlockDialog, 11);
        sViewsWithIds.put(R.id.backgroundView, 12);
        sViewsWithIds.put(R.id.newMessageIndicator, 13);
        sViewsWithIds.put(R.id.progressBar, 14);
        sViewsWithIds.put(R.id.uploadProgress, 15);
        sViewsWithIds.put(R.id.progressView, 16);
        sViewsWithIds.put(R.id.loadingView, 17);
        sViewsWithIds.put(R.id.replyLayout, 18);
        sViewsWithIds.put(R.id.replyText, 19);
        sViewsWithIds.put(R.id.panelLayout, 20);
        sViewsWithIds.put(R.id.closePanelButton, 21);
        sViewsWithIds.put(R.id.voiceButton, 22);
        sViewsWithIds.put(R.id.emojiPopupButton, 23);
        sViewsWithIds.put(R.id.emojiGridButton, 24);
        sViewsWithIds.put(R.id.attachButton, 25);
        sViewsWithIds.put(R.id.messageInput, 26);
        sViewsWithIds.put(R.id.sendButton, 27);
    }

    /**
     * Callbacks 1 to 7 each carry the number that _internalCallbackOnClick switches on.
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
    @NonNull
    private final android.view.View.OnClickListener mCallback7;

    public ActivityChatActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 slots are mapped: index 0 plus the 27 ids in the table. The null argument means the
        // layout has no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, null, sViewsWithIds));
    }

    private ActivityChatActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.SwitchCompat) bindings[9]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[14]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[15]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[16]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.ImageButton) bindings[21]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.ImageButton) bindings[23]
            , (android.widget.ImageButton) bindings[24]
            , (android.widget.ImageButton) bindings[25]
            , (com.vanniktech.emoji.EmojiEditText) bindings[26]
            , (android.widget.ImageButton) bindings[27]);
        // The root's tag is cleared and then set to this binding by setRootTag, so the binding can
        // later be found from the view.
        root.setTag(null);
        setRootTag(root);
        mCallback1 = new OnClickListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback4 = new OnClickListener(this, 4);
        mCallback5 = new OnClickListener(this, 5);
        mCallback6 = new OnClickListener(this, 6);
        mCallback7 = new OnClickListener(this, 7);
        // Marks the listeners as dirty so that the first binding pass attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns 0x2 rather than OR-ing it in, so any pending 0x1 from setData is replaced.
            mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of running it now.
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
        // Only the data variable is accepted; any other id returns false, telling the caller
        // nothing was set.
        if (BR.data == variableId) {
            setData((com.jalvalin.randomneighborchatNew.viewmodels.ChatActivityViewModel) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable com.jalvalin.randomneighborchatNew.viewmodels.ChatActivityViewModel data) {
        this.mData = data;
        synchronized(this) {
            // Bit 0x1 marks a new data value. executeBindings does nothing for this bit alone,
            // because clicks read mData directly.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the data property has changed.
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so bits set during this pass are
            // kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only when bit 0x2 is set. For example, after setData alone
        // dirtyFlags is 0x1 and this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
            this.sendButton.setOnClickListener(mCallback1);
            this.closePanelButton.setOnClickListener(mCallback2);
            this.voiceButton.setOnClickListener(mCallback3);
            this.emojiPopupButton.setOnClickListener(mCallback4);
            this.emojiGridButton.setOnClickListener(mCallback5);
            this.attachButton.setOnClickListener(mCallback6);
            // muteToggle gets no listener here.
            this.autoScrollToggle.setOnClickListener(mCallback7);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The callback number is passed on unchanged as the state. For example, a tap on
        // attachButton (callback 6) calls setState(6).
        switch (sourceId) {
            case 1: {
                // mData is read once into a local, so the null check and the call see the same
                // model.
                com.jalvalin.randomneighborchatNew.viewmodels.ChatActivityViewModel data = mData;
                // A click made before setData, or after setData(null), is ignored.
                if (data != null) data.setState(1);
                break;
            }
            case 2: {
                com.jalvalin.randomneighborchatNew.viewmodels.ChatActivityViewModel data = mData;
                if (data != null) data.setState(2);
                break;
            }
            case 3: {
                com.jalvalin.randomneighborchatNew.viewmodels.ChatActivityViewModel data = mData;
                if (data != null) data.setState(3);
                break;
            }
            case 4: {
                com.jalvalin.randomneighborchatNew.viewmodels.ChatActivityViewModel data = mData;
                if (data != null) data.setState(4);
                break;
            }
            case 5: {
                com.jalvalin.randomneighborchatNew.viewmodels.ChatActivityViewModel data = mData;
                if (data != null) data.setState(5);
                break;
            }
            case 6: {
                com.jalvalin.randomneighborchatNew.viewmodels.ChatActivityViewModel data = mData;
                if (data != null) data.setState(6);
                break;
            }
            case 7: {
                com.jalvalin.randomneighborchatNew.viewmodels.ChatActivityViewModel data = mData;
                if (data != null) data.setState(7);
                break;
            }
        }
    }

    /**
     * Starts with every bit set. The field initializer runs before the constructor body, whose
     * invalidateAll then replaces this value with 0x2 before any binding pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}

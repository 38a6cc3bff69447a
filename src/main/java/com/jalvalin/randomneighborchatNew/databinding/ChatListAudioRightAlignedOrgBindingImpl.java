/*
 * Shows an AudioItem in a row: its text goes to the title, its status to the status icon, and a
 * tap on the play button plays the item's audio path. setMessageInfo stores the item, marks it
 * dirty and asks for a rebind. executeBindings later takes the dirty bits under the lock and
 * writes the values to the views. Clicks reach _internalCallbackOnClick through mCallback. That
 * method reads mMessageInfo when the tap happens, so it plays whatever item is bound at that
 * moment, not the item bound when the listener was attached.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvalin.randomneighborchatNew.MyBindingAdapters;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.generated.callback.OnClickListener;
import com.jalvalin.randomneighborchatNew.viewmodels.AudioItem;

/**
 * Binds an AudioItem to a play button, a status icon and a title. Bit 1 marks a new item and bit 2
 * a full rebind. Both are cleared together when executeBindings() runs.
 */
public class ChatListAudioRightAlignedOrgBindingImpl extends ChatListAudioRightAlignedOrgBinding
        implements OnClickListener.Listener {


    /**
     * Lets mapBindings find the textLL layout, which has no binding expression, and put it in slot
     * 4 of the bindings array.
     */
    public static final SparseIntArray viewIndexMap;

    static {
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.textLL, 4);
    }

    /**
     * Attached to the play button only on a full rebind. It hands every click back to this object.
     */
    public final OnClickListener mCallback;

    /**
     * Starts with every bit set, and the constructor's invalidateAll() call replaces it with 2.
     */
    public long dirtyFlags = -1L;

    public ChatListAudioRightAlignedOrgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills a 5-slot array: slot 0 is the root
        // layout, slots 1 to 3 are the bound views and slot 4 is textLL.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIndexMap));
    }

    private ChatListAudioRightAlignedOrgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the base constructor's parameters (play button, status view,
        // title), or the casts hand the wrong view to each field.
        super(bindingComponent, root, (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[2], (AppCompatTextView) bindings[3]);
        LinearLayoutCompat textLayout = (LinearLayoutCompat) bindings[4];
        // Each bound view's tag is reset to null once mapBindings has placed the view in its slot.
        this.playButton.setTag((Object) null);
        ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag((Object) null);
        this.statusView.setTag((Object) null);
        this.titleText.setTag((Object) null);
        // Links the root view to this binding so the binding can be found again from the view.
        setRootTag(root);
        // Assigned before invalidateAll() raises the full-rebind bit. onClick ignores the id 1.
        mCallback = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void setMessageInfo(@Nullable AudioItem mMessageInfo) {
        // The item is stored before the dirty bit is set, so a rebind already scheduled by another
        // setter still reads the newest item.
        this.mMessageInfo = mMessageInfo;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(11);
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so changes made inside an AudioItem never trigger a
        // rebind. Only setMessageInfo or invalidateAll does.
        return false;
    }


    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, including the -1 the field holds before the constructor calls
            // invalidateAll().
            if (dirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected final void executeBindings() {
        // The flags are copied and zeroed in one locked step. A setter that runs after this point
        // leaves a new bit for the next pass instead of losing its update.
        long dirtyFlagsCopy = 0L;
        synchronized (this) {
            dirtyFlagsCopy = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String messageInfoText = null;
        AudioItem messageInfo = this.mMessageInfo;
        // A null item leaves the status at 0 and the text at null, so the title is cleared instead
        // of keeping the previous row's text.
        int messageInfoStatus = 0;

        // Example: after setMessageInfo the flags are 1, so 1 & 3 != 0 refreshes both views while
        // 1 & 2 == 0 keeps the current listener. After invalidateAll the flags are 2, which does
        // both.
        if (((dirtyFlagsCopy & 3) != 0L) && (messageInfo != null)) {

            messageInfoText = messageInfo.text;
            messageInfoStatus = messageInfo.status;
        }
        // the click listener only needs to be set on a full rebind
        if ((dirtyFlagsCopy & 2) != 0L) {

            this.playButton.setOnClickListener(mCallback);
        }
        if ((dirtyFlagsCopy & 3) != 0L) {

            MyBindingAdapters.bindMessageStatus(this.statusView, messageInfoStatus);
            TextViewBindingAdapter.setText(this.titleText, messageInfoText);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg0) {
        // Read once into a local, so the null check and the use see the same item.
        AudioItem mMessageInfo = this.mMessageInfo;
        // mMessageInfo != null
        boolean mMessageInfoJavaLangObjectNull = false;
        // messageInfo.audioPath
        String messageInfoAudioPath = null;

        mMessageInfoJavaLangObjectNull = (mMessageInfo) != (null);
        if (mMessageInfoJavaLangObjectNull) {


            messageInfoAudioPath = mMessageInfo.audioPath;


            // Gets the clicked view together with the path. A null item makes the tap do nothing.
            AudioItem.playAudio(callbackArg0, messageInfoAudioPath);
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops a pending bit 1. Bit 2 passes mask 3 as well,
            // so the item's values are still written.
            dirtyFlags = 2;
        }
        requestRebind();
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the messageInfo id is accepted. Any other id returns false so the caller knows the
        // variable was not set.
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((AudioItem) variable);
            return true;
        }
        return false;
    }
}

/*
 * Binds a MessageItem to the plain right-aligned chat row without any included layout.
 * setMessageInfo() and invalidateAll() set bits in mDirtyFlags under the object lock and request a
 * rebind. executeBindings() takes and clears them, copies four fields of the item into locals, and
 * hands them to the status, title and message views. No nested binding exists, so pending work is
 * just the local flags.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvalin.randomneighborchatNew.MyBindingAdapters;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItem;
import com.vanniktech.emoji.EmojiTextView;

public class ChatListItemRightAlignedOrgBindingImpl extends ChatListItemRightAlignedOrgBinding {


    /**
     * textLL is found by id in slot 4 but is not kept in a field.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textLL, 4);
    }

    /**
     * 0x1 marks a new messageInfo and 0x2 a full rebind. The field starts all-set, and invalidateAll() in the
     * constructor narrows it to 0x2.
     */
    public long mDirtyFlags = -1L;

    /**
     * Five slots; null is passed for the includes because the layout has none.
     */
    public ChatListItemRightAlignedOrgBindingImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5,
                null,
                sViewsWithIds));
    }

    private ChatListItemRightAlignedOrgBindingImpl(DataBindingComponent bindingComponent,
                                                View root,
                                                Object[] bindings) {
        // Slot 2 is the status image, 3 the title text, 1 the message text and 0 the root.
        super(root, (AppCompatImageView) bindings[2], (AppCompatTextView) bindings[3], bindingComponent, (EmojiTextView) bindings[1]);

        ((ConstraintLayout) bindings[0]).setTag(null);
        this.avatarImage.setTag(null);
        this.titleText.setTag(null);
        this.messageText.setTag(null);
        setRootTag(root);
        // invalidate mDirtyFlags
        invalidateAll();
    }

    /**
     * Only this binding's own flags count, since nothing is nested.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Assigning 0x2 rather than OR-ing it drops any pending 0x1, which is harmless because a full
     * rebind reads the whole item.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /**
     * The item is stored before the flag is set, so the next pass sees it.
     */
    @Override
    public void setMessageInfo(@Nullable
                                       MessageItem MessageInfo) {
        this.mMessageInfo = MessageInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }


    /**
     * The flags are read and cleared in one locked step, so changes made during binding are
     * handled by a later pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MessageItem messageInfo = mMessageInfo;
        int messageInfoPosition = 0;
        java.lang.String messageInfoImagePath = null;
        java.lang.String messageInfoText = null;
        java.lang.String messageInfoName = null;
        java.lang.String messageInfoTime = null;

        // Either bit is enough to rebind. With a null item the status is 0 and every string is
        // null.
        if ((dirtyFlags & 0x3L) != 0) {

            // The locals hold status, senderEmail, time, message and textColor respectively.
            if (messageInfo != null) {
                // read messageInfo.position
                messageInfoPosition = messageInfo.status;
                // read messageInfo.imagePath
                messageInfoImagePath = messageInfo.senderEmail;
                // read messageInfo.text
                messageInfoText = messageInfo.time;
                // read messageInfo.name
                messageInfoName = messageInfo.message;
                // read messageInfo.time
                messageInfoTime = messageInfo.textColor;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            MyBindingAdapters.bindMessageStatus(this.avatarImage, messageInfoPosition);
            // avatarImage shows the delivery status, titleText the time, and messageText the
            // message in its text colour.
            TextViewBindingAdapter.setText(this.titleText, messageInfoText);
            // Arguments in order: message, textColor, senderEmail.
            MyBindingAdapters.bindMessageText(this.messageText, messageInfoName, messageInfoTime, messageInfoImagePath);
        }
    }


    /**
     * Accepts only the messageInfo variable id, cast to MessageItem; other ids return false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((MessageItem) variable);
            return true;
        }
        return false;
    }
}

/*
 * Binds a MessageItemRoom to a left-aligned chat row that has two image buttons, an included
 * avatar layout, body text and time text. setMessageInfo() and invalidateAll() set bits in
 * mDirtyFlags under the object lock and ask for a rebind. executeBindings() later takes and clears
 * those bits, reads the item's fields, and pushes them to the views and to the nested avatar
 * binding. Button listeners are attached only on a full rebind and lead to
 * _internalCallbackOnClick(), which reads mMessageInfo at click time. hasPendingBindings() also
 * asks the avatar binding, so neither binding is left stale.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvalin.randomneighborchatNew.MyBindingAdapters;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.generated.callback.OnClickListener;
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.vanniktech.emoji.EmojiTextView;

public class ChatListItemLeftAlignedRoomAudBindingImpl extends ChatListItemLeftAlignedRoomAudBinding implements OnClickListener.Listener {

    /**
     * Seven binding slots: the root, slot 0, includes layout_avatar, whose binding lands in slot
     * 5.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes =
            new ViewDataBinding.IncludedLayouts(7);
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes.setIncludes(0, 
                new String[]{"layout_avatar"},
                new int[]{5},
                new int[]{R.layout.layout_avatar});
        // textLL gets slot 6 so that mapBindings finds it by id, though no field keeps it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textLL, 6);
    }

    /**
     * Nested binding for the included avatar layout; invalidateAll(), hasPendingBindings() and
     * executeBindings() all pass through to it.
     */
    public final LayoutAvatarBinding layoutAvatar;
    // listeners
    public final OnClickListener mCallback2;
    /**
     * mCallback2 is attached to leftButton and mCallback1 to rightButton; the number given to each
     * becomes the sourceId that _internalCallbackOnClick() switches on.
     */
    public final OnClickListener mCallback1;

    /**
     * Bit 0x1 marks a new messageInfo and bit 0x2 a full rebind. The field starts with every bit
     * set, and the constructor's invalidateAll() call then narrows it to 0x2.
     */
    public long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree and fills a 7-element array by slot index, which the
     * private constructor then casts into typed fields.
     */
    public ChatListItemLeftAlignedRoomAudBindingImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes,
                sViewsWithIds));
    }

    private ChatListItemLeftAlignedRoomAudBindingImpl(DataBindingComponent bindingComponent,
                                                      View root,
                                                      Object[] bindings) {
        // Slots 4 and 3 hold the two image buttons, slot 2 the emoji body text and slot 1 the time
        // text.
        super(bindingComponent, root
                , (ImageButton) bindings[4]
                , (ImageButton) bindings[3]
                , (EmojiTextView) bindings[2]
                , (AppCompatTextView) bindings[1]
        );
        // Clearing each tag removes the marker the layout used to locate this view during mapping.
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        this.layoutAvatar = (LayoutAvatarBinding) bindings[5];
        // The included binding is registered as contained only when mapping produced one for slot
        // 5.
        if (this.layoutAvatar != null) {
            setContainedBinding(this.layoutAvatar);
        }

        ((ConstraintLayout) bindings[0]).setTag(null);
        this.bodyText.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        // Both listeners exist before invalidateAll(), so they are non-null when the first full
        // rebind attaches them.
        mCallback1 = new OnClickListener(this, 1);
        // invalidate mDirtyFlags
        invalidateAll();
    }

    @Override
    public void setMessageInfo(@Nullable MessageItemRoom MessageInfo) {
        // The field is written before the flag, so a rebind that sees bit 0x1 also sees the new
        // item.
        this.mMessageInfo = MessageInfo;
        // The flag is written under the lock because executeBindings() reads and clears it under the same lock.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * Returns true while this binding has unprocessed bits, or while the avatar binding still has
     * work of its own.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutAvatar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns the flags rather than ORing them, so only the full-rebind bit is left.
            // That bit is also what makes executeBindings() attach the button listeners.
            mDirtyFlags = 0x2L;
        }
        // The avatar binding is reset too, so a full rebind also redraws the included layout.
        layoutAvatar.invalidateAll();
        super.requestRebind();
    }

    /**
     * No observable fields are tracked, so changing a field inside a MessageItemRoom does not
     * rebind the row; only a new setMessageInfo() call or invalidateAll() does.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * sourceId 1 comes from rightButton and sourceId 2 from leftButton; with no item set, either
     * click does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                MessageItemRoom MessageInfo = mMessageInfo;
                // MessageInfo != null
                boolean MessageInfoJavaLangObjectNull = false;

                MessageInfoJavaLangObjectNull = (MessageInfo) != (null);
                if (MessageInfoJavaLangObjectNull) {
                    // The item is passed to its own playVideo method.
                    MessageInfo.playVideo(MessageInfo);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                MessageItemRoom MessageInfo = mMessageInfo;
                // MessageInfo != null
                boolean MessageInfoJavaLangObjectNull = false;

                MessageInfoJavaLangObjectNull = (MessageInfo) != (null);
                if (MessageInfoJavaLangObjectNull) {
                    // A null player, or any exception thrown by pause(), ends in the empty catch,
                    // so the click has no effect.
                    try {
                        MessageInfo.player.pause();
                    } catch (Exception e) {

                    }
                }
                break;
            }
        }
    }

    /**
     * Taking the flags and zeroing them in one locked step means any bit set while the views are
     * being updated triggers a later pass rather than being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The item is read once, so every view in this pass is bound from the same object.
        MessageItemRoom messageInfo = mMessageInfo;
        int messageInfoIsReadViewVISIBLEViewGONE = 0;
        java.lang.String messageInfoName = null;
        boolean messageInfoIsRead = false;
        java.lang.String messageInfoText = null;
        java.lang.String messageInfoTime = null;
        java.lang.String messageInfoNickname = null;
        java.lang.String messageInfoAvatar = null;
        java.lang.String messageInfoUrl = null;
        java.lang.String messageInfoVideoPath = null;

        // Runs for a new item (0x1) or a full rebind (0x2). With a null item every local keeps its
        // default: the texts are null and isRead is false, so readIndicator becomes GONE.
        if ((dirtyFlags & 0x3L) != 0) {

            if (messageInfo != null) {
                // read messageInfo.name
                messageInfoName = messageInfo.message;
                // read messageInfo.text
                messageInfoText = messageInfo.text;
                // read messageInfo.isRead
                messageInfoIsRead = messageInfo.isRead;
                // read messageInfo.time
                messageInfoTime = messageInfo.time;
                // read messageInfo.nickname
                messageInfoNickname = messageInfo.textColor;
                // read messageInfo.avatar
                messageInfoAvatar = messageInfo.senderEmail;
                // read messageInfo.url
                messageInfoUrl = messageInfo.url;
                // read messageInfo.videoPath
                messageInfoVideoPath = messageInfo.videoPath;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (messageInfoIsRead) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }

            // read messageInfo.isRead ? View.VISIBLE : View.GONE
            messageInfoIsReadViewVISIBLEViewGONE = ((messageInfoIsRead) ? (View.VISIBLE) : (View.GONE));
        }
        // Only the full-rebind bit attaches the listeners; a later setMessageInfo() needs no
        // reattach because the callbacks read mMessageInfo at click time.
        if ((dirtyFlags & 0x2L) != 0) {
            this.leftButton.setOnClickListener(mCallback2);
            this.rightButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The avatar binding gets the item first, and then its readIndicator is shown or
            // hidden, for example VISIBLE when isRead is true.
            this.layoutAvatar.setMessageInfo(messageInfo);
            this.layoutAvatar.readIndicator.setVisibility(messageInfoIsReadViewVISIBLEViewGONE);
            // The locals passed here hold message, textColor and senderEmail, in that order.
            MyBindingAdapters.bindMessageText(this.bodyText, messageInfoName, messageInfoNickname, messageInfoAvatar);
            TextViewBindingAdapter.setText(this.timeText, messageInfoTime);
        }
        // The avatar binding's pending work runs in this same pass, after it has been given the
        // item.
        executeBindingsOn(this.layoutAvatar);
    }


    /**
     * Only the messageInfo variable id is accepted and any other id returns false; a value that is
     * not a MessageItemRoom makes the cast throw.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((MessageItemRoom) variable);
            return true;
        }
        return false;
    }
}

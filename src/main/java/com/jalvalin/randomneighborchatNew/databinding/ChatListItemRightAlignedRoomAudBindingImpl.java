/*
 * Binds a MessageItemRoom to a right-aligned audio row that has left and right buttons, a status
 * icon, the message text, a time line and an included avatar layout. The constructor maps views
 * into an 8-slot array, attaches the avatar binding and creates two click callbacks with source
 * ids 1 and 2. These route through _internalCallbackOnClick. Setting the item marks bit 0x1;
 * invalidateAll marks bit 0x2. executeBindings reads the item and updates the views, wiring the
 * button listeners only on a full invalidate. It then flushes the avatar binding.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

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
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.vanniktech.emoji.EmojiTextView;

public class ChatListItemRightAlignedRoomAudBindingImpl extends ChatListItemRightAlignedRoomAudBinding implements OnClickListener.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludedLayouts;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The root in slot 0 includes layout_avatar, whose binding is stored in slot 6.
        sIncludedLayouts = new ViewDataBinding.IncludedLayouts(8);
        sIncludedLayouts.setIncludes(0, 
                new String[] {"layout_avatar"},
                new int[] {6},
                new int[] {R.layout.layout_avatar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textLL, 7);
    }
    /**
     * All bits set at first; invalidateAll in the constructor reduces this to 0x2 before the first
     * bind.
     */
    public long mDirtyFlags = -1L;
    public final LayoutAvatarBinding layoutAvatar;
    /**
     * One shared listener object per button, built once in the constructor, that forwards to
     * _internalCallbackOnClick with its source id.
     */
    public final OnClickListener mCallback4;
    public final OnClickListener mCallback5;

    public ChatListItemRightAlignedRoomAudBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludedLayouts, sViewsWithIds));
    }
    private ChatListItemRightAlignedRoomAudBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1–5 are the tagged views: 4 is leftButton, 3 rightButton, 5 avatarIcon, 2
        // messageText and 1 timeText.
        super(bindingComponent, root
            , (ImageButton) bindings[4]
            , (ImageButton) bindings[3]
            , (AppCompatImageView) bindings[5]
            , (EmojiTextView) bindings[2]
            , (AppCompatTextView) bindings[1]
            );
        LinearLayoutCompat textLL = (LinearLayoutCompat) bindings[7];
        this.leftButton.setTag(null);
        this.rightButton.setTag(null);
        this.layoutAvatar = (LayoutAvatarBinding) bindings[6];
        if (this.layoutAvatar != null) {
            // mark this binding as the container of the included avatar layout
            setContainedBinding(this.layoutAvatar);
        }
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.avatarIcon.setTag(null);
        this.messageText.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new OnClickListener(this, 1);
        mCallback5 = new OnClickListener(this, 2);
        // Runs after the callbacks exist because the full bind attaches them to the buttons.
        invalidateAll();
    }

    @Override
    public final void setMessageInfo(MessageItemRoom MessageInfo) {
        // Stored by reference; a rebind on the next frame applies it, and fields changed
        // afterwards are not noticed.
        this.mMessageInfo = MessageInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // The item is read at click time, so the listeners never need rebinding when a different
        // item is set.
        MessageItemRoom messageInfo = mMessageInfo;

        if (sourceId == 1) {
            if (messageInfo != null) {
                // Right button: starts playback through the item type's static playVideo; with no
                // item set the click does nothing.
                MessageItemRoom.playVideo(messageInfo);
            }
        }
        else if (sourceId == 2) {
            if (messageInfo != null) {
                try {
                    // Left button: pauses the item's player, and any exception, such as a null
                    // player, is caught so the click never crashes the row.
                    messageInfo.player.pause();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags atomically means a set during binding schedules another
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String deviceNameMessageInfoUserName = null;
        boolean deviceNameMessageInfoIncomingMessage = false;
        String deviceNameMessageInfoImageId = null;
        String deviceNameMessageInfoUserAge = null;
        int deviceNameMessageInfoMessageStatus = 0;
        String deviceNameMessageInfoReplyName = null;
        String deviceNameMessageInfoReply = null;
        String deviceNameMessageInfoMessage = null;
        MessageItemRoom messageInfo = mMessageInfo;
        String deviceNameMessageInfoUrl = null;
        int messageInfoIncomingMessageViewVISIBLEViewGONE = 0;

        // Either a new item (0x1) or a full invalidate (0x2) re-reads all values.
        if ((dirtyFlags & 0x3L) != 0) {

                if (messageInfo != null) {
                    deviceNameMessageInfoMessageStatus = messageInfo.msgStatus;
                    deviceNameMessageInfoReply = null;
                    deviceNameMessageInfoMessage = messageInfo.rank;
                    deviceNameMessageInfoUserAge = messageInfo.textColor;
                    deviceNameMessageInfoUrl = messageInfo.activityLevel;
                    // A null showAvatar counts as false here instead of failing on unboxing.
                    deviceNameMessageInfoIncomingMessage = Boolean.TRUE.equals(messageInfo.showAvatar);
                    deviceNameMessageInfoImageId = messageInfo.time;
                    deviceNameMessageInfoUserName = messageInfo.senderEmail;
                    deviceNameMessageInfoReplyName = messageInfo.message;
                }

                if((dirtyFlags & 0x3L) != 0) {
                    if(deviceNameMessageInfoIncomingMessage) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }

                // Example: showAvatar TRUE shows the avatar's status view; false, null or no item
                // hides it with GONE.
                messageInfoIncomingMessageViewVISIBLEViewGONE = ((deviceNameMessageInfoIncomingMessage) ? (View.VISIBLE) : (View.GONE));
        }
        // Listeners are attached only on a full invalidate (0x2), since they do not depend on the
        // item.
        if ((dirtyFlags & 0x2L) != 0) {
            this.leftButton.setOnClickListener(mCallback5);
            this.rightButton.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The avatar binding receives the same item before being flushed at the end of this
            // method.
            this.layoutAvatar.setMessageInfo(messageInfo);
            this.layoutAvatar.statusView.setVisibility(messageInfoIncomingMessageViewVISIBLEViewGONE);
            MyBindingAdapters.bindMessageStatus(this.avatarIcon, deviceNameMessageInfoMessageStatus);
            // The message text is composed from message, textColor and senderEmail by the app's
            // adapter.
            MyBindingAdapters.bindMessageText(this.messageText, deviceNameMessageInfoReplyName, deviceNameMessageInfoUserAge, deviceNameMessageInfoUserName);
            TextViewBindingAdapter.setText(this.timeText, deviceNameMessageInfoImageId);
        }
        // Flushes the included avatar binding now so both layouts reflect the same item.
        executeBindingsOn(this.layoutAvatar);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if either this row or its nested avatar binding still has dirty
        // flags.
        if (layoutAvatar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Also resets the nested binding so it does not keep the previous item's values.
        layoutAvatar.invalidateAll();
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked; only setMessageInfo triggers rebinds.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the messageInfo id is handled; other ids return false.
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((MessageItemRoom) variable);
            return true;
        }
        return false;
    }
}

/*
 * Binds one chat message item (a MessageItemRoom) to a right-aligned reply row that contains the
 * message text, a time line, a quoted reply name and text, a status icon and an included avatar
 * layout. The constructor resolves the row's views into a slot array and hands the tagged ones to
 * the base binding. It then attaches the nested avatar binding and schedules a full bind.
 * setMessageInfo or setVariable store the item and mark bit 0x1 of mDirtyFlags. invalidateAll
 * marks bit 0x2. executeBindings later pushes the item's fields into the views and then flushes
 * the avatar binding.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalvalin.randomneighborchatNew.MyBindingAdapters;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.vanniktech.emoji.EmojiTextView;

public class ChatListItemRightAlignedReplyBindingImpl extends ChatListItemRightAlignedReplyBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludedLayouts;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The root (slot 0) includes layout_avatar, whose binding lands in slot 7 of the 10-slot
        // array that mapBindings fills.
        sIncludedLayouts = new ViewDataBinding.IncludedLayouts(10);
        sIncludedLayouts.setIncludes(0, 
                new String[] {"layout_avatar"},
                new int[] {7},
                new int[] {R.layout.layout_avatar});
        // Views without binding expressions that still need resolving by id: textLL goes to slot 8
        // and replyIcon to slot 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textLL, 8);
        sViewsWithIds.put(R.id.replyIcon, 9);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x2, the
     * full-rebind bit, and 0x1 marks a new messageInfo.
     */
    public long mDirtyFlags = -1L;
    public final LayoutAvatarBinding layoutAvatar;

    public ChatListItemRightAlignedReplyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludedLayouts, sViewsWithIds));
    }
    private ChatListItemRightAlignedReplyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot indices here must match the tags of the layout: slots 1–6 are the bound views and
        // the base constructor fixes which field each becomes.
        super(bindingComponent, root
            , (AppCompatImageView) bindings[6]
            , (AppCompatTextView) bindings[1]
            , (EmojiTextView) bindings[5]
            , (EmojiTextView) bindings[2]
            , (EmojiTextView) bindings[3]
            , (EmojiTextView) bindings[4]
            );
        AppCompatImageView replyIcon = (AppCompatImageView) bindings[9];
        LinearLayoutCompat textLL = (LinearLayoutCompat) bindings[8];
        this.layoutAvatar = (LayoutAvatarBinding) bindings[7];
        // Registering the avatar binding as contained lets it share this binding's lifecycle and
        // rebind scheduling.
        if (this.layoutAvatar != null) {
            // mark this binding as the container of the included avatar layout
            setContainedBinding(this.layoutAvatar);
        }
        ((RelativeLayout) bindings[0]).setTag(null);
        // Clearing the binding tags keeps later lookups from treating these views as unbound
        // layout roots.
        this.avatarImage.setTag(null);
        this.titleText.setTag(null);
        this.replyNameText.setTag(null);
        this.messageText.setTag(null);
        this.replyIcon.setTag(null);
        this.replyText.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to write every view, even before any item is set.
        invalidateAll();
    }

    @Override
    public final void setMessageInfo(MessageItemRoom MessageInfo) {
        // Only the reference is stored; fields of the item are read at bind time, so changing them
        // later has no effect until this is called again.
        this.mMessageInfo = MessageInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // requestRebind defers the view update to the next frame, so several setter calls in one
        // frame produce a single executeBindings.
        notifyPropertyChanged(11);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setMessageInfo that lands during binding sets a
        // fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean deviceNameMessageInfoIncomingMessage = false;
        String deviceNameMessageInfoImageId = null;
        String deviceNameMessageInfoUserName = null;
        String deviceNameMessageInfoMessage = null;
        String deviceNameMessageInfoUserAge = null;
        String deviceNameMessageInfoImagePath = null;
        String deviceNameMessageInfoUrl = null;
        int deviceNameMessageInfoMessageStatus = 0;
        String deviceNameMessageInfoMessageTime = null;
        MessageItemRoom messageInfo = mMessageInfo;
        String deviceNameMessageInfoReplyName = null;
        String deviceNameMessageInfoReply = null;
        String deviceNameMessageInfoTitle = null;
        int messageInfoIncomingMessageViewVISIBLEViewGONE = 0;

        // Mask 0x3 means either a new item (0x1) or a full invalidate (0x2) forces every value to
        // be re-read.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null item all locals keep their defaults: texts become null, status 0,
                // and the status view hidden.
                if (messageInfo != null) {
                    deviceNameMessageInfoReply = messageInfo.activityLevel;
                    deviceNameMessageInfoMessage = messageInfo.message;
                    deviceNameMessageInfoMessageTime = messageInfo.replySenderName;
                    deviceNameMessageInfoUserName = messageInfo.senderEmail;
                    deviceNameMessageInfoImagePath = messageInfo.rank;
                    deviceNameMessageInfoMessageStatus = messageInfo.msgStatus;
                    deviceNameMessageInfoUserAge = messageInfo.textColor;
                    deviceNameMessageInfoTitle = messageInfo.replySenderText;
                    deviceNameMessageInfoUrl = messageInfo.url;
                    // Boolean.TRUE.equals treats a null showAvatar as false, so a missing value
                    // hides the status view rather than throwing on unboxing.
                    deviceNameMessageInfoIncomingMessage = Boolean.TRUE.equals(messageInfo.showAvatar);
                    deviceNameMessageInfoImageId = messageInfo.time;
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

                // Example: showAvatar TRUE gives View.VISIBLE; FALSE or null gives View.GONE.
                messageInfoIncomingMessageViewVISIBLEViewGONE = ((deviceNameMessageInfoIncomingMessage) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The item is handed to the avatar binding before its views are flushed below, so it
            // binds the same item as this row.
            this.layoutAvatar.setMessageInfo(messageInfo);
            this.layoutAvatar.statusView.setVisibility(messageInfoIncomingMessageViewVISIBLEViewGONE);
            MyBindingAdapters.bindMessageStatus(this.avatarImage, deviceNameMessageInfoMessageStatus);
            TextViewBindingAdapter.setText(this.titleText, deviceNameMessageInfoImageId);
            
            // The message text is built from message, textColor and senderEmail together by the
            // app's adapter.
            MyBindingAdapters.bindMessageText(this.messageText, deviceNameMessageInfoReplyName, deviceNameMessageInfoUserAge, deviceNameMessageInfoUserName);
            TextViewBindingAdapter.setText(this.replyNameText, deviceNameMessageInfoMessageTime);
            TextViewBindingAdapter.setText(this.replyText, deviceNameMessageInfoTitle);
        }
        // Runs the avatar binding's pending work synchronously so both layouts show the same item
        // after this call.
        executeBindingsOn(this.layoutAvatar);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included avatar binding also counts, so callers that wait on this
        // see the whole row settled.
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
        // The nested binding is invalidated too, otherwise it would keep showing the previous
        // item's values.
        layoutAvatar.invalidateAll();
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing here reacts to changes inside the item;
        // only the setter triggers rebinds.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the messageInfo variable id is accepted; any other id returns false, and a value
        // that is not a MessageItemRoom fails the cast.
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((MessageItemRoom) variable);
            return true;
        }
        return false;
    }
}

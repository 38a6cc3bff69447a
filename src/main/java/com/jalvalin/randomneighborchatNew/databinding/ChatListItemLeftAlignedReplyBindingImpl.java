/*
 * Binds a MessageItemRoom to a left-aligned reply row and shares the item with an included avatar
 * binding. Bit 0x1 is set when the child reports a change through onFieldChange, 0x2 by
 * setMessageInfo, and 0x4 by invalidateAll, which also invalidates the child. executeBindings
 * copies and clears the bits under the lock. If 0x2 or 0x4 is set, it hands the item to the child
 * and fills the title, body, caption, reply and reply caption. In every case it then runs the
 * child's pending bindings.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.jalvalin.randomneighborchatNew.R;

public class ChatListItemLeftAlignedReplyBindingImpl extends ChatListItemLeftAlignedReplyBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Nine slots. The root at 0 includes layout_avatar, whose binding goes to slot 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"layout_avatar"},
            new int[] {6},
            new int[] {com.jalvalin.randomneighborchatNew.R.layout.layout_avatar});
        // textLL and replyIcon take slots 7 and 8 and are stored in no field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textLL, 7);
        sViewsWithIds.put(R.id.replyIcon, 8);
    }

    public ChatListItemLeftAlignedReplyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ChatListItemLeftAlignedReplyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to fields as: 6 avatar, 2 title, 5 body, 1 caption, 3 reply, 4 reply caption.
        super(bindingComponent, root
            , (com.jalvalin.randomneighborchatNew.databinding.LayoutAvatarBinding) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (com.vanniktech.emoji.EmojiTextView) bindings[5]
            , (com.vanniktech.emoji.EmojiTextView) bindings[1]
            , (com.vanniktech.emoji.EmojiTextView) bindings[3]
            , (com.vanniktech.emoji.EmojiTextView) bindings[4]
            );
        ((RelativeLayout) bindings[0]).setTag(null);
        this.titleText.setTag(null);
        this.bodyText.setTag(null);
        this.captionText.setTag(null);
        this.replyText.setTag(null);
        this.replyCaptionText.setTag(null);
        // Links the included avatar binding to this one as its container.
        setContainedBinding(this.avatarBinding);
        setRootTag(root);
        // This replaces the all-ones initial flags with 0x4 and invalidates the child, so the
        // first pass fills every view at both levels.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Invalidating the child as well means hasPendingBindings also reports the child's flags
        // until both have run.
        avatarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Child work counts as pending even when this row's own bits are clear.
        if (avatarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void setMessageInfo(@Nullable com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom MessageInfo) {
        this.mMessageInfo = MessageInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the single slot reserved by the base constructor; other ids are
        // ignored.
        switch (localFieldId) {
            case 0 :
                // field id 0: every property of the included avatar binding changed
                if (fieldId == 0) {
                    synchronized(this) {
                        // Bit 0x1 makes this row report pending work but, being outside the 0x6
                        // mask, refills none of its own views.
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The copy and the reset happen together under the lock, so flags raised during the
            // pass are kept for the next one.
            mDirtyFlags = 0;
        }
        com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom messageInfo = mMessageInfo;
        java.lang.String messageInfoReply = null;
        java.lang.String messageInfoRoomName = null;
        java.lang.String messageInfoDate = null;
        java.lang.String messageInfoCount = null;
        java.lang.String messageInfoCreatedBy = null;
        java.lang.String messageInfoMessage = null;
        java.lang.String messageInfoAvatarRequestOptions = null;
        java.lang.String messageInfoRoomName1 = null;
        java.lang.String messageInfoAvatarRequestOptions1 = null;
        java.lang.String messageInfoCaption = null;

        // For example, a child change alone leaves dirty 0x1, and 0x1 & 0x6 = 0, so none of the
        // text views is rewritten; only the child runs below.
        if ((dirtyFlags & 0x6L) != 0) {

                if (messageInfo != null) {
                    // With a null item all ten strings stay null, and the adapters and the child
                    // receive nulls.
                    messageInfoReply = messageInfo.replySenderText;
                    messageInfoRoomName = messageInfo.gender;
                    messageInfoDate = messageInfo.rank;
                    messageInfoCount = messageInfo.replySenderName;
                    messageInfoCreatedBy = messageInfo.textColor;
                    messageInfoMessage = messageInfo.activityLevel;
                    messageInfoAvatarRequestOptions = messageInfo.senderEmail;
                    messageInfoRoomName1 = messageInfo.time;
                    messageInfoAvatarRequestOptions1 = messageInfo.message;
                    messageInfoCaption = messageInfo.name;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The child gets the same item reference and applies it when executeBindingsOn runs at
            // the end.
            this.avatarBinding.setMessageInfo(messageInfo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, messageInfoRoomName1);
            // bindMessageText receives message, textColor and senderEmail, in that order.
            com.jalvalin.randomneighborchatNew.MyBindingAdapters.bindMessageText(this.bodyText, messageInfoAvatarRequestOptions1, messageInfoCreatedBy, messageInfoAvatarRequestOptions);
            // bindUserName receives name, textColor, senderEmail, rank and activityLevel, plus
            // null as its last argument.
            com.jalvalin.randomneighborchatNew.MyBindingAdapters.bindUserName(this.captionText, messageInfoCaption, messageInfoCreatedBy, messageInfoAvatarRequestOptions, messageInfoDate, messageInfoMessage, null);
            // The reply view shows the item's replySenderText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.replyText, messageInfoReply);
            // The reply caption shows the name of the replied-to sender.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.replyCaptionText, messageInfoCount);
        }
        // This call sits outside the mask check, so the child is brought up to date on every pass.
        executeBindingsOn(avatarBinding);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): avatarBinding
        flag 1 (0x2L): messageInfo
        flag 2 (0x4L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the messageInfo id is handled, and a value that is not a MessageItemRoom fails the
        // cast.
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom) variable);
            return true;
        }
        return false;
    }
}

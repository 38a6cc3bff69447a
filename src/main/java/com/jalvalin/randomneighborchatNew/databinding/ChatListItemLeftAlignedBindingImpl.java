/*
 * Binds a MessageItemRoom to a left-aligned chat row and forwards the same item to an included
 * avatar binding. setMessageInfo sets bit 0x2, and invalidateAll sets 0x4 and also invalidates the
 * child; a change reported by the child sets 0x1 through onFieldChange. executeBindings copies and
 * clears the bits under the lock and fills the child's item, title, body and caption when 0x2 or
 * 0x4 is set. It then always runs the child's own pending bindings. hasPendingBindings counts the
 * child's work as this row's work.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ChatListItemLeftAlignedBindingImpl extends ChatListItemLeftAlignedBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    static {
        // Five slots. The root at index 0 includes layout_avatar, whose binding is stored at index
        // 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"layout_avatar"},
            new int[] {4},
            new int[] {com.jalvalin.randomneighborchatNew.R.layout.layout_avatar});
    }

    public ChatListItemLeftAlignedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, null));
    }
    private ChatListItemLeftAlignedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the layout, not the parameter order: caption is slot 1, title slot 2, body
        // slot 3 and the avatar binding slot 4.
        super(bindingComponent, root
            , (com.jalvalin.randomneighborchatNew.databinding.LayoutAvatarBinding) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (com.vanniktech.emoji.EmojiTextView) bindings[3]
            , (com.vanniktech.emoji.EmojiTextView) bindings[1]
            );
        ((RelativeLayout) bindings[0]).setTag(null);
        this.titleText.setTag(null);
        this.bodyText.setTag(null);
        this.captionText.setTag(null);
        // Links the included avatar binding to this one as its container.
        setContainedBinding(this.avatarBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // All bits are replaced with 0x4 before the child is invalidated, and the child's
                // own flags then cover the avatar part.
                mDirtyFlags = 0x4L;
        }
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
            // Bit 0x2 lies inside the 0x6 mask, so a new item refills every text view and the
            // child.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the single slot reserved by the base constructor; any other id is
        // ignored.
        switch (localFieldId) {
            case 0 :
                // field id 0: every property of the included avatar binding changed
                if (fieldId == 0) {
                    synchronized(this) {
                        // Bit 0x1 lies outside the 0x6 mask in executeBindings. It makes this row
                        // report pending work without refilling its own text views.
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
            // The copy and the reset happen together under the lock, so a flag raised later in
            // this pass survives for the next one.
            mDirtyFlags = 0;
        }
        com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom messageInfo = mMessageInfo;
        java.lang.String messageInfoRoomName = null;
        java.lang.String messageInfoDate = null;
        java.lang.String messageInfoCreatedBy = null;
        java.lang.String messageInfoMessage = null;
        java.lang.String messageInfoAvatarRequestOptions = null;
        java.lang.String messageInfoRoomName1 = null;
        java.lang.String messageInfoAvatarRequestOptions1 = null;
        java.lang.String messageInfoCaption = null;

        // For example, a child change alone leaves dirty 0x1, and 0x1 & 0x6 = 0, so the text views
        // keep their values and only the child is rebound below.
        if ((dirtyFlags & 0x6L) != 0) {

                // With a null item every string stays null, and the adapters and the child receive
                // nulls.
                if (messageInfo != null) {
                    messageInfoRoomName = messageInfo.gender;
                    messageInfoDate = messageInfo.rank;
                    messageInfoCreatedBy = messageInfo.textColor;
                    messageInfoMessage = messageInfo.activityLevel;
                    messageInfoAvatarRequestOptions = messageInfo.senderEmail;
                    messageInfoRoomName1 = messageInfo.time;
                    messageInfoAvatarRequestOptions1 = messageInfo.message;
                    messageInfoCaption = messageInfo.name;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The child gets the same item reference, null included, and applies it when
            // executeBindingsOn runs below.
            this.avatarBinding.setMessageInfo(messageInfo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, messageInfoRoomName1);
            // bindMessageText receives the item's message, textColor and senderEmail, in that
            // order.
            com.jalvalin.randomneighborchatNew.MyBindingAdapters.bindMessageText(this.bodyText, messageInfoAvatarRequestOptions1, messageInfoCreatedBy, messageInfoAvatarRequestOptions);
            // bindUserName receives name, textColor, senderEmail, rank and activityLevel, plus
            // null as its last argument.
            com.jalvalin.randomneighborchatNew.MyBindingAdapters.bindUserName(this.captionText, messageInfoCaption, messageInfoCreatedBy, messageInfoAvatarRequestOptions, messageInfoDate, messageInfoMessage, null);
        }
        // This call sits outside the mask check, so the avatar child is brought up to date on
        // every pass, including passes caused only by bit 0x1.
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
        // Only the messageInfo id is handled, and other ids return false. A value that is not a
        // MessageItemRoom fails the cast.
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom) variable);
            return true;
        }
        return false;
    }
}

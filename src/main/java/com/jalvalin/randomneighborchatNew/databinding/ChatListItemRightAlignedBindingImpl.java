/*
 * Binds a MessageItemRoom to a right-aligned chat row: a status image, a name line, the message
 * text, an animated background image and an included avatar layout. setMessageInfo(),
 * invalidateAll() and changes reported by the avatar binding set bits in mDirtyFlags under the
 * object lock. executeBindings() takes and clears those bits, copies the item's fields into locals
 * and passes them to MyBindingAdapters and the views. The animated background is shown only when
 * the nickname matches one string resource. The avatar binding is chained into invalidation,
 * pending checks and execution.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.jalvalin.randomneighborchatNew.MyBindingAdapters;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.vanniktech.emoji.EmojiTextView;

public class ChatListItemRightAlignedBindingImpl extends ChatListItemRightAlignedBinding {

    /**
     * Eight slots: the root, slot 0, includes layout_avatar, whose binding lands in slot 5.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes =
            new ViewDataBinding.IncludedLayouts(8);
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes.setIncludes(0, 
                new String[]{"layout_avatar"},
                new int[]{5},
                new int[]{R.layout.layout_avatar});
        // txt_time and textLL are found by id in slots 6 and 7, but no field keeps them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_time, 6);
        sViewsWithIds.put(R.id.textLL, 7);
    }

    /**
     * 0x1 means a change inside avatarBinding, 0x2 a new messageInfo, 0x4 a full rebind. The field
     * starts all-set, and invalidateAll() in the constructor narrows it to 0x4.
     */
    public long mDirtyFlags = -1L;

    /**
     * mapBindings fills the 8-element slot array that the private constructor casts into fields.
     */
    public ChatListItemRightAlignedBindingImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes,
                sViewsWithIds));
    }

    private ChatListItemRightAlignedBindingImpl(DataBindingComponent bindingComponent,
                                                View root,
                                                Object[] bindings) {
        // Slot 4 is the status image, 5 the avatar binding, 3 the name text, 1 the message text
        // and 2 the animated image.
        super(bindingComponent, root
                , (AppCompatImageView) bindings[4]
                , (LayoutAvatarBinding) bindings[5]
                , (EmojiTextView) bindings[3]
                , (EmojiTextView) bindings[1]
                , (ImageView) bindings[2]
        );
        this.avatarImage.setTag(null);
        ((RelativeLayout) bindings[0]).setTag(null);
        // Registering the avatar binding as contained lets it report changes back through
        // onFieldChange().
        if (this.avatarBinding != null) {
            setContainedBinding(this.avatarBinding);
        }
        this.nameText.setTag(null);
        this.messageText.setTag(null);
        this.animImage.setTag(null);
        setRootTag(root);
        // invalidate mDirtyFlags
        invalidateAll();
    }

    @Override
    public void setMessageInfo(@Nullable MessageItemRoom MessageInfo) {
        // The item is stored before bit 0x2 is set, so a pass that sees the bit reads the new
        // item.
        this.mMessageInfo = MessageInfo;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the avatar binding also counts, because executeBindings() is what runs
        // it.
        if (avatarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // Resetting the avatar binding means a full rebind redraws the included layout too.
        avatarBinding.invalidateAll();
        super.requestRebind();
    }

    /**
     * Local field 0 is the avatar binding; any other id is reported as unhandled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAvatarBinding((LayoutAvatarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks 0x1 and returns true, which lets the base class request a rebind; other
     * field ids are ignored.
     */
    private boolean onChangeAvatarBinding(LayoutAvatarBinding AvatarBinding, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Snapshotting and zeroing the flags under the lock keeps bits set during this pass for the
     * next one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MessageItemRoom messageInfo = mMessageInfo;
        int messageInfoPosition = 0;
        java.lang.String messageInfoImagePath = null;
        int messageInfoIsReadViewVISIBLEViewGONE = 0;
        java.lang.String messageInfoName = null;
        boolean messageInfoIsRead = false;
        java.lang.String messageInfoText = null;
        java.lang.String messageInfoNickname = null;
        java.lang.String messageInfoAvatar = null;
        java.lang.String messageInfoUrl = null;
        java.lang.String messageInfoVideoPath = null;

        // Mask 0x6 leaves out 0x1. A change reported by avatarBinding therefore makes hasPendingBindings() return
        // true but rebinds nothing here; it only reaches executeBindingsOn(avatarBinding) at the end.
        if ((dirtyFlags & 0x6L) != 0) {

            // With a null item, the status stays 0, isRead false and every string null, so each
            // adapter receives empty input. The videoPath local is never filled here, and url
            // holds activityLevel.
            if (messageInfo != null) {
                // read messageInfo.position
                messageInfoPosition = messageInfo.msgStatus;
                // read messageInfo.name
                messageInfoName = messageInfo.message;
                // read messageInfo.text
                messageInfoText = messageInfo.senderEmail;
                // read messageInfo.isRead
                messageInfoIsRead = messageInfo.isRead;
                // read messageInfo.imagePath
                messageInfoImagePath = messageInfo.rank;
                // read messageInfo.nickname
                messageInfoNickname = messageInfo.name;
                // read messageInfo.avatar
                messageInfoAvatar = messageInfo.textColor;
                // read messageInfo.url
                messageInfoUrl = messageInfo.activityLevel;
                // read messageInfo.videoPath
                
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (messageInfoIsRead) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }

            // read messageInfo.isRead ? View.VISIBLE : View.GONE
            messageInfoIsReadViewVISIBLEViewGONE = ((messageInfoIsRead) ? (View.VISIBLE) : (View.GONE));
        }
        // avatarImage, the avatar's read indicator, the name line and the message text are all
        // refreshed together whenever the item changes or a full rebind runs.
        if ((dirtyFlags & 0x6L) != 0) {

            // avatarImage shows the delivery status of the message.
            MyBindingAdapters.bindMessageStatus(this.avatarImage, messageInfoPosition);
            this.avatarBinding.readIndicator.setVisibility(messageInfoIsReadViewVISIBLEViewGONE);
            // The avatar binding gets the item here, and the executeBindingsOn() call at the end
            // of this method applies it.
            this.avatarBinding.setMessageInfo(messageInfo);
            // Arguments in order: name, textColor, senderEmail, rank, activityLevel, and null as
            // the last argument.
            MyBindingAdapters.bindUserName(this.nameText, messageInfoNickname, messageInfoAvatar, messageInfoText, messageInfoImagePath, messageInfoUrl, null);
            // messageText gets message, textColor and senderEmail, which is the same order the
            // left-aligned row uses.
            MyBindingAdapters.bindMessageText(this.messageText, messageInfoName, messageInfoAvatar, messageInfoText);

            {
                animImage.getContext();

                // A null nickname does not match, so animImage is hidden as for any other
                // nickname.
                try {
                    // the animated background is only shown for one specific nickname
                    if(animImage.getContext().getString(R.string.oqabem).equals(messageInfoNickname)) {
                        // On a match the GIF is loaded again on every pass that reaches this
                        // block.
                        animImage.setVisibility(View.VISIBLE);

                        Glide.with(animImage.getContext())
                                .asGif()
                                .load(R.drawable.name_anim_bg)
                                .into(animImage);

                    } else {
                        // If the lookup or Glide throws, the empty catch leaves animImage at
                        // whatever visibility it had before.
                        animImage.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {

                }
            }
        }
        // Runs the avatar binding's work, including any 0x1 change it reported, even when this
        // pass updated none of the views above.
        executeBindingsOn(this.avatarBinding);
    }


    /**
     * Accepts only the messageInfo variable id; other ids return false.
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

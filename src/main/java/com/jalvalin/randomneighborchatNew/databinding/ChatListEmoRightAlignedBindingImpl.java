/*
 * Fills the right-aligned emoji message row from a MessageItemRoom. The row gets an emoji image
 * chosen by an index parsed from the item's description, a status icon, styled name text through
 * bindUserName, a time string, and an included avatar that is shown or hidden by the item's
 * showAvatar flag. Bit 1 marks a new item and bit 2 a full rebind, and executeBindings acts on
 * either through mask 3. The avatar binding is contained. hasPendingBindings asks it,
 * invalidateAll invalidates it, and each executeBindings pass passes it the item and then runs its
 * bindings.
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

public class ChatListEmoRightAlignedBindingImpl extends ChatListEmoRightAlignedBinding {


    /**
     * Declares the layout_avatar include under the root (parent index 0) and places its binding in
     * slot 5 of the 7-slot array.
     */
    public static final IncludedLayouts includes;
    public static final SparseIntArray viewIndexMap;

    static {
        includes = new IncludedLayouts(7);
        includes.setIncludes(0, new String[]{"layout_avatar"}, new int[]{5}, new int[]{R.layout.layout_avatar});
        viewIndexMap = new SparseIntArray();
        viewIndexMap.put(R.id.textLL, 6);
    }

    /**
     * Declared here and not in the base, so only this class can reach the avatar binding.
     */
    public final LayoutAvatarBinding avatarLayout;

    /**
     * Holds -1 until the constructor's invalidateAll() replaces it with 2.
     */
    public long dirtyFlags = -1L;

    public ChatListEmoRightAlignedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 is the root, 1 to 4 are the time text, message text, emoji image and
        // status icon, 5 is the avatar binding and 6 is textLL.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewIndexMap));
    }

    private ChatListEmoRightAlignedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the base constructor's parameters (image, icon, message text,
        // time text).
        super(bindingComponent, root, (AppCompatImageView) bindings[3], (AppCompatImageView) bindings[4], (EmojiTextView) bindings[2], (AppCompatTextView) bindings[1]);
        LinearLayoutCompat textLayout = (LinearLayoutCompat) bindings[6];
        this.imageView.setTag(null);
        this.avatarLayout = (LayoutAvatarBinding) bindings[5];
        // the included avatar layout reports to this binding
        if (this.avatarLayout != null) {
            // Registers the avatar binding as a child of this binding.
            setContainedBinding(this.avatarLayout);
        }
        // The root of this layout is a RelativeLayout, unlike the ConstraintLayout roots of the
        // other rows.
        RelativeLayout rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag((Object) null);
        this.iconView.setTag((Object) null);
        this.messageText.setTag((Object) null);
        this.textView.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void setMessageInfo(@Nullable MessageItemRoom mMessageInfo) {
        this.mMessageInfo = mMessageInfo;
        synchronized (this) {
            // The item is stored before the bit is set, so the scheduled pass reads the new value.
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(11);
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so changes inside the avatar never set bits here. hasPendingBindings() asks the
        // avatar directly instead.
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
        if (
                this.avatarLayout.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    protected final void executeBindings() {
        // Copies and zeroes the flags atomically, so an update arriving mid-pass is kept for the
        // next one.
        long dirtyFlagsCopy = 0L;
        synchronized (this) {
            dirtyFlagsCopy = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String messageInfoDateText = null;
        String messageInfoReceiversHostname = null;
        String messageInfoReceiversUsername = null;
        int messageInfoStatus = 0;
        String messageInfoReceiversUserId = null;
        String messageInfoSendersUsername = null;
        MessageItemRoom messageInfo = this.mMessageInfo;
        String messageInfoSendersUserId = null;
        int avatarVisibility = 0;
        String messageInfoImageUrl = null;
        String messageInfoAudioUrl = null;
        boolean messageInfoShowAvatar = false;

        // With a null item the status stays 0, showAvatar stays false and the strings stay null,
        // so the avatar is hidden and the texts are cleared.
        if ((dirtyFlagsCopy & 3) != 0L && (messageInfo != null)) {

            messageInfoDateText = messageInfo.activityLevel;
            messageInfoReceiversHostname = messageInfo.rank;
            
            messageInfoStatus = messageInfo.msgStatus;
            messageInfoReceiversUserId = messageInfo.time;
            messageInfoSendersUsername = messageInfo.senderEmail;
            messageInfoSendersUserId = messageInfo.description;
            messageInfoImageUrl = messageInfo.textColor;
            messageInfoAudioUrl = messageInfo.name;
            // Boolean.TRUE.equals turns a null showAvatar into false rather than throwing while
            // unboxing. For example, a null showAvatar gives a visibility of 8.
            messageInfoShowAvatar = Boolean.TRUE.equals(messageInfo.showAvatar);
        }
        if ((dirtyFlagsCopy & 3) != 0L) {

            if ((dirtyFlagsCopy & 3) != 0L) {
                if (messageInfoShowAvatar) {
                    dirtyFlagsCopy |= 8;
                } else {
                    dirtyFlagsCopy |= 4;
                }
            }

            // VISIBLE when the avatar is shown, GONE otherwise
            avatarVisibility = messageInfoShowAvatar ? 0 : 8;
        }
        if ((dirtyFlagsCopy & 3) != 0L) {

            try {
                // Example: a description of "5" gives getEmoji(5, context). A null or non-numeric
                // description throws in parseInt and goes to the catch.
                this.imageView.setImageResource(com.jalvalin.randomneighborchatNew.tools.CommonUtilities.getEmoji(Integer.parseInt(messageInfoSendersUserId), this.imageView.getContext()));
            } catch (Exception e) {
                // an emoji index that cannot be parsed clears the image
                this.imageView.setImageDrawable(null);
            }
            // The avatar gets the item first, and its own root is then shown or hidden directly
            // through avatarLl.
            this.avatarLayout.setMessageInfo(messageInfo);
            this.avatarLayout.avatarLl.setVisibility(avatarVisibility);
            // A null item passes status 0 to the adapter.
            MyBindingAdapters.bindMessageStatus(this.iconView, messageInfoStatus);
            MyBindingAdapters.bindUserName(messageText, messageInfoAudioUrl, messageInfoImageUrl, messageInfoSendersUsername, messageInfoReceiversHostname, messageInfoDateText, messageInfoReceiversUsername);
            TextViewBindingAdapter.setText(this.textView, messageInfoReceiversUserId);
        }
        // Runs on every pass, so changes pending in the avatar are flushed even when this row's
        // bits were 0.
        executeBindingsOn(this.avatarLayout);
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Sets 2 and invalidates the avatar too, so the next pass redraws both.
            dirtyFlags = 2;
        }
        this.avatarLayout.invalidateAll();
        requestRebind();
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Other variable ids return false and leave the row unchanged.
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((MessageItemRoom) variable);
            return true;
        }
        return false;
    }
}

/*
 * Fills the left-aligned emoji message row from a MessageItemRoom. The row gets an emoji image
 * chosen by an index parsed from the item's description, styled name text through bindUserName, a
 * time string, and the included avatar binding, which receives the same item. That avatar binding
 * is registered as contained. Its changes come back through onFieldChange, hasPendingBindings also
 * asks it, invalidateAll invalidates it, and every executeBindings pass ends by running its
 * bindings. This keeps the parent and the avatar refreshing in step.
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
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import com.vanniktech.emoji.EmojiTextView;

/**
 * Dirty bits are 1 for a change reported by the avatar layout, 2 for a new item and 4 for a full
 * rebind. executeBindings() tests 6 = 2 | 4, so bit 1 alone updates none of this row's own views.
 */
public class ChatListEmoLeftAlignedBindingImpl extends ChatListEmoLeftAlignedBinding {


    /**
     * Declares the layout_avatar include that sits under the root (parent index 0) and goes into
     * slot 4 of the 6-slot bindings array.
     */
    public static final IncludedLayouts includes;
    public static final SparseIntArray viewIndexMap;

    static {
        includes = new IncludedLayouts(6);
        includes.setIncludes(0, new String[]{"layout_avatar"}, new int[]{4}, new int[]{R.layout.layout_avatar});
        viewIndexMap = new SparseIntArray();
        // textLL has no expression. It is mapped only so that slot 5 holds it.
        viewIndexMap.put(R.id.textLL, 5);
    }

    /**
     * Holds -1 until the constructor's invalidateAll() replaces it with 4.
     */
    public long dirtyFlags = -1L;

    public ChatListEmoLeftAlignedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 is the root, 1 to 3 are the time text, message text and emoji image, 4 is
        // the avatar binding and 5 is textLL.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, ChatListEmoLeftAlignedBindingImpl.includes, viewIndexMap));
    }

    private ChatListEmoLeftAlignedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[4] holds the binding object that mapBindings made for the include, not a view.
        super(bindingComponent, root, (AppCompatImageView) bindings[3], (LayoutAvatarBinding) bindings[4], (EmojiTextView) bindings[2], (AppCompatTextView) bindings[1]);
        LinearLayoutCompat textLayout = (LinearLayoutCompat) bindings[5];
        this.imageView.setTag((Object) null);
        ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag((Object) null);
        // the included avatar layout reports to this binding
        ViewDataBinding avatarBinding = this.avatarLayout;
        if (avatarBinding != null) {
            // Registers the avatar binding as a child, so its field changes are reported back
            // through onFieldChange with local field 0.
            setContainedBinding(avatarBinding);
        }
        this.messageText.setTag((Object) null);
        this.textView.setTag((Object) null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void setMessageInfo(@Nullable MessageItemRoom mMessageInfo) {
        this.mMessageInfo = mMessageInfo;
        synchronized (this) {
            // Bit 2 is the new-item bit here, because bit 1 is taken by the avatar.
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(11);
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean mDirtyFlags = false;
        // Local field 0 is the only observed field. Any other id is ignored and reports no change.
        if (localFieldId == 0) {
            return onChangeAvatarLayout((LayoutAvatarBinding) object, fieldId);
        }
        return mDirtyFlags;
    }

    private boolean onChangeAvatarLayout(LayoutAvatarBinding AvatarLayout, int fieldId) {
        // Only fieldId 0 sets bit 1. That bit is outside mask 6, but it keeps hasPendingBindings
        // true, so a pass runs and its last step, executeBindingsOn, refreshes the avatar.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }


    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (
                avatarLayout.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    @Override
    protected final void executeBindings() {
        // Copies and zeroes the flags under the lock, so an update that arrives during the pass
        // sets a fresh bit for the next one.
        long dirtyFlagsCopy = 0L;
        synchronized (this) {
            dirtyFlagsCopy = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String messageInfoDateText = null;
        String messageInfoReceiversHostname = null;
        String messageInfoReceiversUsername = null;
        String messageInfoReceiversUserId = null;
        String messageInfoImageUrl = null;
        String messageInfoAudioUrl = null;
        MessageItemRoom messageInfo = this.mMessageInfo;
        String messageInfoSendersUserId = null;
        String messageInfoSendersUsername = null;

        // A null item leaves every string null. Those nulls reach bindUserName and the time text,
        // and the emoji parse below then fails.
        if (((dirtyFlagsCopy & 6) != 0L) && (messageInfo != null)) {

            messageInfoDateText = messageInfo.activityLevel;
            messageInfoReceiversHostname = messageInfo.rank;
            
            messageInfoReceiversUserId = messageInfo.time;
            messageInfoImageUrl = messageInfo.textColor;
            messageInfoAudioUrl = messageInfo.name;
            // The description field is read as a number that selects the emoji resource.
            messageInfoSendersUserId = messageInfo.description;
            messageInfoSendersUsername = messageInfo.senderEmail;
        }
        if ((dirtyFlagsCopy & 6) != 0L) {

            try {
                // Example: a description of "3" gives getEmoji(3, context) and that image
                // resource. A null description makes Integer.parseInt throw a
                // NumberFormatException, which the catch below handles.
                this.imageView.setImageResource(com.jalvalin.randomneighborchatNew.tools.CommonUtilities.getEmoji(Integer.parseInt(messageInfoSendersUserId), this.imageView.getContext()));
            } catch (Exception e) {
                // an emoji index that cannot be parsed clears the image
                this.imageView.setImageDrawable(null);
            }
            // The avatar receives the item before its own bindings run on the next line but one,
            // so it draws the same message.
            this.avatarLayout.setMessageInfo(messageInfo);
            // The name, text colour, sender email, rank and activity level are passed in this
            // fixed order. bindUserName decides how they appear in messageText.
            MyBindingAdapters.bindUserName(messageText, messageInfoAudioUrl, messageInfoImageUrl, messageInfoSendersUsername, messageInfoReceiversHostname, messageInfoDateText, messageInfoReceiversUsername);
            TextViewBindingAdapter.setText(this.textView, messageInfoReceiversUserId);
        }
        // Runs even when only bit 1 was set, which is how a change inside the avatar alone reaches
        // the screen.
        executeBindingsOn(this.avatarLayout);
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Sets 4 and invalidates the avatar as well, so the next pass redraws both the row and
            // the nested layout.
            dirtyFlags = 4;
        }
        avatarLayout.invalidateAll();
        requestRebind();
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((MessageItemRoom) variable);
            return true;
        }
        return false;
    }
}

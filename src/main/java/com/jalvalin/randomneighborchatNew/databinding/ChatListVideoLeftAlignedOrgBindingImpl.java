/*
 * Binds an ImageItem to a left-aligned video row. It attaches the item's ExoPlayer to the
 * PlayerView, loads imagePath paused at the start, sets the title, and uses the item's id to
 * decide whether the thumbnail or the retry button is visible. Three click callbacks are created
 * in the constructor with source ids 1–3 and dispatched in _internalCallbackOnClick using the item
 * current at click time. Bit 0x1 of mDirtyFlags marks a new item and 0x2 a full rebind, which is
 * also the only time the click listeners are attached.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatClickListener;
import com.jalvalin.randomneighborchatNew.generated.callback.OnClickListener;
import com.jalvalin.randomneighborchatNew.viewmodels.ImageItem;

public class ChatListVideoLeftAlignedOrgBindingImpl extends ChatListVideoLeftAlignedOrgBinding implements OnClickListener.Listener {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The progress bar and textLL have no binding expressions but are resolved by id into
        // slots 6 and 7; there are no included layouts.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progressbar_loading, 6);
        sViewsWithIds.put(R.id.textLL, 7);
    }
    public long mDirtyFlags = -1L;
    /**
     * Each listener forwards clicks to _internalCallbackOnClick with its source id: 1 for the
     * thumbnail, 2 for retry, 3 for the action button.
     */
    public final OnClickListener mCallback7;
    public final OnClickListener mCallback5;
    public final OnClickListener mCallback6;

    public ChatListVideoLeftAlignedOrgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private ChatListVideoLeftAlignedOrgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1–5 are tagged views: 3 retry, 1 player view, 2 thumbnail, 4 action button, 5
        // title; slot 6 is the progress bar.
        super(bindingComponent, root
            , (AppCompatButton) bindings[3]
            , (PlayerView) bindings[1]
            , (AppCompatImageView) bindings[2]
            , (ContentLoadingProgressBar) bindings[6]
            , (AppCompatButton) bindings[4]
            , (AppCompatTextView) bindings[5]
            );
        LinearLayoutCompat textLL = (LinearLayoutCompat) bindings[7];
        this.retryButton.setTag(null);
        this.videoPlayerView.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.thumbnailView.setTag(null);
        this.actionButton.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new OnClickListener(this, 3);
        mCallback5 = new OnClickListener(this, 1);
        mCallback6 = new OnClickListener(this, 2);
        // The full bind this schedules is what wires the three listeners onto their buttons.
        invalidateAll();
    }

    @Override
    public final void setMessageInfo(ImageItem MessageInfo) {
        // Kept by reference and applied on the next rebind; later edits to the item's fields are
        // not observed.
        this.mMessageInfo = MessageInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        requestRebind();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        ImageItem messageInfo = mMessageInfo;

        if (sourceId == 1) {
            if (messageInfo != null) {
                Context context = callbackArg_0.getContext();
                // Thumbnail click: opens the item through a ChatClickListener built with the
                // view's context; without an item nothing happens.
                new ChatClickListener(6, messageInfo, context, messageInfo).onClick(callbackArg_0);
            }
        }
        else if (sourceId == 2) {
            if (messageInfo != null) {
                // Retry click: asks the item type to load the image again for this view.
                ImageItem.loadImage(callbackArg_0, messageInfo);
            }
        }
        else if (sourceId == 3) {
            if (messageInfo != null) {
                // Action click: removes the image through the item itself.
                messageInfo.removeImage(callbackArg_0, messageInfo);
            }
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags together means an item set mid-bind schedules another
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ExoPlayer deviceNameMessageInfoPlayer = null;
        String deviceNameMessageInfoTitle = null;
        String deviceNameMessageInfoImagePath = null;
        ImageItem messageInfo = mMessageInfo;
        int deviceNameMessageInfoId = 0;
        int messageInfoIdIntViewVISIBLEViewGONE = 0;
        int messageInfoIdInt1IntViewGONEViewVISIBLE = 0;
        boolean messageInfoIdInt1 = false;

        if ((dirtyFlags & 0x3L) != 0) {

                // With no item the player stays null, the id 0 and the path and title null.
                if (messageInfo != null) {
                    deviceNameMessageInfoPlayer = messageInfo.player;
                    deviceNameMessageInfoId = messageInfo.id;
                    deviceNameMessageInfoTitle = messageInfo.message;
                    deviceNameMessageInfoImagePath = messageInfo.imagePath;
                }

                // Only id 1 counts as ready; every other id, including 0 for a missing item, takes
                // the other branch.
                messageInfoIdInt1 = (deviceNameMessageInfoId) == (1);
            if((dirtyFlags & 0x3L) != 0) {
                if(messageInfoIdInt1) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }
                // Example: id 1 gives thumbnail VISIBLE and retry GONE; id 0 gives thumbnail GONE
                // and retry VISIBLE.
                messageInfoIdIntViewVISIBLEViewGONE = ((messageInfoIdInt1) ? (View.VISIBLE) : (View.GONE));
                messageInfoIdInt1IntViewGONEViewVISIBLE = ((messageInfoIdInt1) ? (View.GONE) : (View.VISIBLE));
        }
        // Listeners depend on no item data, so they are set only on the full-rebind bit.
        if ((dirtyFlags & 0x2L) != 0) {
            this.retryButton.setOnClickListener(mCallback6);
            this.thumbnailView.setOnClickListener(mCallback5);
            this.actionButton.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.retryButton.setVisibility(messageInfoIdInt1IntViewGONEViewVISIBLE);
            PlayerView videoPlayerView = this.videoPlayerView;
            // attach the player and load the video paused at its start
            try {
                videoPlayerView.setPlayer(deviceNameMessageInfoPlayer);
                // Any exception from these calls, for instance a null player, is caught, and the
                // visibility and title updates below still run.
                deviceNameMessageInfoPlayer.setMediaItem(MediaItem.fromUri(deviceNameMessageInfoImagePath));
                deviceNameMessageInfoPlayer.setPlayWhenReady(false);
                // Seeking to window 0 at time 0 with play-when-ready off shows the first frame
                // without starting playback.
                deviceNameMessageInfoPlayer.seekTo(0, 0L);
                deviceNameMessageInfoPlayer.prepare();
            } catch (Exception e) {
            }
            this.thumbnailView.setVisibility(messageInfoIdIntViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.titleText, deviceNameMessageInfoTitle);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // No included bindings here, so only this row's own flags matter.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending 0x1 as well, since a full rebind re-reads everything
                // anyway.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so only the setter triggers rebinds.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts only the messageInfo id; other ids return false, and a non-ImageItem value fails
        // the cast.
        if (com.jalvalin.randomneighborchatNew.BR.messageInfo == variableId) {
            setMessageInfo((ImageItem) variable);
            return true;
        }
        return false;
    }
}

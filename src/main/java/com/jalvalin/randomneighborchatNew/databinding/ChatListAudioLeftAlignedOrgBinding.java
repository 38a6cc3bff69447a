/*
 * Declares the three views of a left-aligned audio row and the bindable AudioItem behind them, and
 * creates the binding by inflating chat_list_audio_left_aligned_org. The subclass setter raises a
 * dirty bit and requests a rebind. Rebinding pushes the item's status and text to the views, and a
 * play button click passes the item's audioPath on.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.viewmodels.AudioItem;

/**
 * Binding of layout chat_list_audio_left_aligned_org: an AudioItem row with a play button, a
 * status icon and a title.
 */
public abstract class ChatListAudioLeftAlignedOrgBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView playButton;

    @NonNull
    public final AppCompatImageView statusView;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Null until setMessageInfo is called. A null item binds a null title and status 0.
     */
    @Bindable
    protected AudioItem mMessageInfo;

    protected ChatListAudioLeftAlignedOrgBinding(Object _bindingComponent, View _root,
            AppCompatImageView playButton, AppCompatImageView statusView, AppCompatTextView titleText) {
        // No observable fields are watched for this row.
        super(_bindingComponent, _root, 0);
        this.playButton = playButton;
        this.statusView = statusView;
        this.titleText = titleText;
    }

    /**
     * The subclass sets bit 1 of its dirty flags, notifies observers and requests a rebind.
     */
    public abstract void setMessageInfo(@Nullable AudioItem messageInfo);

    @Nullable
    public AudioItem getMessageInfo() {
        return mMessageInfo;
    }

    @NonNull
    public static ChatListAudioLeftAlignedOrgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The parent and attach flag go straight to DataBindingUtil.
        return DataBindingUtil.inflate(inflater, R.layout.chat_list_audio_left_aligned_org, root, attachToRoot);
    }
}

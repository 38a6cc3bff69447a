/*
 * Declares the typed handle for the avatar layout: a container, a round CircleImageView and two
 * AppCompatImageView marks, plus one bindable MessageItemRoom. setMessageInfo is left to the
 * subclass, and getMessageInfo returns whatever mMessageInfo holds. Static helpers inflate the
 * layout or bind an existing view through DataBindingUtil.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.viewmodels.MessageItemRoom;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding of layout layout_avatar, included by the room message rows: the sender's avatar and the status and read marks.
 */
public abstract class LayoutAvatarBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout avatarLl;

    @NonNull
    public final CircleImageView avatarImage;

    @NonNull
    public final AppCompatImageView statusView;

    @NonNull
    public final AppCompatImageView readIndicator;

    /**
     * Protected so the subclass's setter can write it. It stays null until a message is set, since
     * the constructor never assigns it.
     */
    @Bindable
    protected MessageItemRoom mMessageInfo;

    protected LayoutAvatarBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout avatarLl,
            CircleImageView avatarImage,
            AppCompatImageView statusView,
            AppCompatImageView readIndicator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarLl = avatarLl;
        this.avatarImage = avatarImage;
        this.statusView = statusView;
        this.readIndicator = readIndicator;
    }

    public abstract void setMessageInfo(@Nullable MessageItemRoom messageInfo);

    @Nullable
    public MessageItemRoom getMessageInfo() {
        // Returns the stored reference, or null if no message was set.
        return mMessageInfo;
    }

    @NonNull
    public static LayoutAvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_avatar, root, attachToRoot);
    }

    @NonNull
    public static LayoutAvatarBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_avatar, null, false);
    }

    public static LayoutAvatarBinding bind(@NonNull View view) {
        // Uses DataBindingUtil to return the binding for a view already inflated from this layout.
        return DataBindingUtil.bind(view);
    }
}

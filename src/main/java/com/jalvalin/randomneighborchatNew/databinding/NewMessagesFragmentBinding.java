/*
 * Declares the two views of the new_messages_fragment layout as final fields and offers static
 * entry points that inflate or bind that layout through DataBindingUtil. DataBindingUtil supplies
 * the concrete binding subclass, which passes the views it found to the protected constructor.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.jalvalin.randomneighborchatNew.R;

/**
 * Binding of layout new_messages_fragment (IncomingMessagesFragment).
 */
public abstract class NewMessagesFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ContentLoadingProgressBar progressIndicator;

    @NonNull
    public final RecyclerView recyclerView;

    protected NewMessagesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ContentLoadingProgressBar progressIndicator,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressIndicator = progressIndicator;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static NewMessagesFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.new_messages_fragment, root, attachToRoot);
    }

    /**
     * With no parent, the root's layout parameters from the layout file are not resolved against a
     * container, and the view comes back unattached.
     */
    @NonNull
    public static NewMessagesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.new_messages_fragment, null, false);
    }

    /**
     * The view passed in must be the root of an inflated new_messages_fragment layout.
     */
    public static NewMessagesFragmentBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}

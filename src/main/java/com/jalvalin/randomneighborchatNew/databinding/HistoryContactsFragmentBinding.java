/*
 * Declares the typed handle for the history contacts layout. It holds a loading indicator and the
 * history RecyclerView as final fields filled by the subclass, plus static helpers that inflate
 * the layout or bind an existing view through DataBindingUtil.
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
 * Binding of layout history_contacts_fragment (HistoryContactsFragment).
 */
public abstract class HistoryContactsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ContentLoadingProgressBar loadingView;

    @NonNull
    public final RecyclerView historyRecyclerView;

    /**
     * loadingView and historyRecyclerView come from indexes 1 and 2 of the subclass's id table.
     */
    protected HistoryContactsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ContentLoadingProgressBar loadingView,
            RecyclerView historyRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingView = loadingView;
        this.historyRecyclerView = historyRecyclerView;
    }

    @NonNull
    public static HistoryContactsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.history_contacts_fragment, root, attachToRoot);
    }

    @NonNull
    public static HistoryContactsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the root view is returned detached.
        return DataBindingUtil.inflate(inflater, R.layout.history_contacts_fragment, null, false);
    }

    public static HistoryContactsFragmentBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}

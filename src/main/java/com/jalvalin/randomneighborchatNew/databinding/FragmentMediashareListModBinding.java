/*
 * Declares the typed handle for the media share list layout, holding seven views that the subclass
 * passes in once and that never change afterwards. There is no bindable variable, so callers read
 * and drive these views directly. The static helpers inflate the layout, attached or detached, or
 * bind a view already inflated from it, all through DataBindingUtil.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvalin.randomneighborchatNew.R;

/**
 * Binding of layout fragment_mediashare_list_mod (MediaShareFragment).
 */
public abstract class FragmentMediashareListModBinding extends ViewDataBinding {
    @NonNull
    public final TextView postCountText;

    @NonNull
    public final FloatingActionButton refreshButton;

    @NonNull
    public final FloatingActionButton addButton;

    @NonNull
    public final LinearLayout progressLayout;

    @NonNull
    public final ContentLoadingProgressBar loadingIndicator;

    @NonNull
    public final ContentLoadingProgressBar placeholderView;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Each view argument is stored in the field of the same name. The subclass passes them in the
     * order of its id table, postCountText at index 1 through recyclerView at index 7.
     */
    protected FragmentMediashareListModBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView postCountText,
            FloatingActionButton refreshButton,
            FloatingActionButton addButton,
            LinearLayout progressLayout,
            ContentLoadingProgressBar loadingIndicator,
            ContentLoadingProgressBar placeholderView,
            RecyclerView recyclerView) {
        // _localFieldCount is how many observable fields the base class tracks, and the subclass
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.postCountText = postCountText;
        this.refreshButton = refreshButton;
        this.addButton = addButton;
        this.progressLayout = progressLayout;
        this.loadingIndicator = loadingIndicator;
        this.placeholderView = placeholderView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static FragmentMediashareListModBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true and root is given, the new layout is added to root as a child.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_mediashare_list_mod, root, attachToRoot);
    }

    @NonNull
    public static FragmentMediashareListModBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_mediashare_list_mod, null, false);
    }

    public static FragmentMediashareListModBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}

/*
 * Declares the typed handle for the rooms list layout: a loading layout, two
 * ContentLoadingProgressBar views and the rooms RecyclerView. These are set once through the
 * constructor and read directly by callers, since there is no bindable variable. Static helpers
 * inflate the layout or bind an existing view through DataBindingUtil.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.jalvalin.randomneighborchatNew.R;

/**
 * Binding of layout fragment_rooms_list (RoomsListFragment).
 */
public abstract class FragmentRoomsListBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout loadingLayout;

    @NonNull
    public final ContentLoadingProgressBar pbLoader;

    @NonNull
    public final ContentLoadingProgressBar loadingAnimation;

    @NonNull
    public final RecyclerView roomslist;

    /**
     * The subclass passes the four views in the same order as its id table, indexes 1 to 4.
     */
    protected FragmentRoomsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout loadingLayout,
            ContentLoadingProgressBar pbLoader,
            ContentLoadingProgressBar loadingAnimation,
            RecyclerView roomslist) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingLayout = loadingLayout;
        this.pbLoader = pbLoader;
        this.loadingAnimation = loadingAnimation;
        this.roomslist = roomslist;
    }

    @NonNull
    public static FragmentRoomsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_rooms_list, root, attachToRoot);
    }

    @NonNull
    public static FragmentRoomsListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached: no parent is given, so the caller adds the root view wherever it is
        // needed.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_rooms_list, null, false);
    }

    public static FragmentRoomsListBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}

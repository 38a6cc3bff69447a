/*
 * Declares the typed handle for the rooms list users layout, exposing an ads button, two
 * ContentLoadingProgressBar views and a RecyclerView. The fields are final and filled once by the
 * subclass constructor. With no bindable variable, callers wire listeners and data straight onto
 * these views. Static helpers inflate the layout or bind a view already made from it.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.jalvalin.randomneighborchatNew.R;

/**
 * Binding of layout fragment_rooms_list_users (RoomsListFragmentUser).
 */
public abstract class FragmentRoomsListUsersBinding extends ViewDataBinding {
    @NonNull
    public final Button adsButton;

    @NonNull
    public final ContentLoadingProgressBar loadingIndicator;

    @NonNull
    public final ContentLoadingProgressBar progressIndicator;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Arguments arrive in id table order, adsButton at index 1 through recyclerView at index 4.
     */
    protected FragmentRoomsListUsersBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button adsButton,
            ContentLoadingProgressBar loadingIndicator,
            ContentLoadingProgressBar progressIndicator,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adsButton = adsButton;
        this.loadingIndicator = loadingIndicator;
        this.progressIndicator = progressIndicator;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static FragmentRoomsListUsersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the layout fragment_rooms_list_users. Passing attachToRoot true adds the result
        // under root.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_rooms_list_users, root, attachToRoot);
    }

    @NonNull
    public static FragmentRoomsListUsersBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_rooms_list_users, null, false);
    }

    public static FragmentRoomsListUsersBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}

/*
 * Holds the two progress bars and the list of the favorite chat list screen. It offers three ways
 * to get the binding: inflate with a parent, inflate without one, or bind a view already inflated
 * from this layout. It declares no bindable variables, so callers use only the view references.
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
 * Binding of layout favorite_chat_list_fragment (FavoriteChatListFragment).
 */
public abstract class FavoriteChatListFragmentBinding extends ViewDataBinding {
    @NonNull
    public final ContentLoadingProgressBar loadingView;

    @NonNull
    public final ContentLoadingProgressBar loadingAnimation;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The subclass passes views from slots 1 to 3 of its bindings array in this order, with a
     * local field count of 0.
     */
    protected FavoriteChatListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ContentLoadingProgressBar loadingView,
            ContentLoadingProgressBar loadingAnimation,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingView = loadingView;
        this.loadingAnimation = loadingAnimation;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static FavoriteChatListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.favorite_chat_list_fragment, root, attachToRoot);
    }

    @NonNull
    public static FavoriteChatListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the caller must add the returned root view to
        // a container.
        return DataBindingUtil.inflate(inflater, R.layout.favorite_chat_list_fragment, null, false);
    }

    public static FavoriteChatListFragmentBinding bind(@NonNull View view) {
        // Works on a view inflated from this layout. Unlike inflate it carries no @NonNull mark.
        return DataBindingUtil.bind(view);
    }
}

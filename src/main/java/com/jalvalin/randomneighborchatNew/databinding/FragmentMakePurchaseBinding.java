/*
 * Declares the typed handle for the purchase layout: its one RecyclerView and a bindable view
 * model. Static helpers inflate the layout or bind an existing view through DataBindingUtil, which
 * returns FragmentMakePurchaseBindingImpl as the concrete type.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.jalvalin.randomneighborchatNew.MakePurchaseViewModel;
import com.jalvalin.randomneighborchatNew.R;

/**
 * Binding of layout fragment_make_purchase (MakePurchaseFragment).
 */
public abstract class FragmentMakePurchaseBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Only setViewModel in the subclass writes this. getViewModel returns it as is, and it stays
     * null until first set.
     */
    @Bindable
    protected MakePurchaseViewModel mViewModel;

    protected FragmentMakePurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(@Nullable MakePurchaseViewModel viewModel);

    @Nullable
    public MakePurchaseViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentMakePurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_make_purchase, root, attachToRoot);
    }

    @NonNull
    public static FragmentMakePurchaseBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and false, so the view comes back detached and the caller decides where
        // it goes.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_make_purchase, null, false);
    }

    public static FragmentMakePurchaseBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}

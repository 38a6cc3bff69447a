package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class FavoriteChatListFragmentBinding extends ViewDataBinding {
    protected FavoriteChatListFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}

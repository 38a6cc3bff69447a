package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ChatListAudioLeftAlignedOrgBinding extends ViewDataBinding {
    protected ChatListAudioLeftAlignedOrgBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}

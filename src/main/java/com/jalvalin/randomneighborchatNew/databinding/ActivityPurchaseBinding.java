/*
 * Gives typed access to the root constraint layout of activity_purchase, which is the layout's
 * only bound view, and has no variables. Instances come from either inflate overload or from bind
 * on an existing view.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.jalvalin.randomneighborchatNew.R;

/**
 * Binding of layout activity_purchase (bill.PuchaseActivity), which shows the MakePurchaseFragment.
 */
public abstract class ActivityPurchaseBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout mainLayout;

    /**
     * mainLayout is the root view, passed in by the generated subclass.
     */
    protected ActivityPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout mainLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mainLayout = mainLayout;
    }

    @NonNull
    public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_purchase, root, attachToRoot);
    }

    /**
     * Uses a null parent and attachToRoot false, so the caller places the returned root itself.
     */
    @NonNull
    public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_purchase, null, false);
    }

    /**
     * Wraps a view already inflated from activity_purchase.
     */
    public static ActivityPurchaseBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}

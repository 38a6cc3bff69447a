/*
 * Binds the activity_facebook_page layout, which exposes no views as fields, to a FacebookPage
 * activity held as its only bindable variable. Callers get instances from the static inflate or
 * bind helpers and set the activity through the subclass setter.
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
import com.jalvalin.randomneighborchatNew.FacebookPage;
import com.jalvalin.randomneighborchatNew.R;

/**
 * Binding of layout activity_facebook_page (FacebookPage).
 */
public abstract class ActivityFacebookPageBinding extends ViewDataBinding {
    /**
     * Null until setActivity stores a value.
     */
    @Bindable
    protected FacebookPage mActivity;

    /**
     * Takes no view arguments, since this binding holds no view fields.
     */
    protected ActivityFacebookPageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * The subclass stores the activity, marks it dirty and schedules a rebind.
     */
    public abstract void setActivity(@Nullable FacebookPage activity);

    @Nullable
    public FacebookPage getActivity() {
        return mActivity;
    }

    @NonNull
    public static ActivityFacebookPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // root supplies layout parameters, and receives the new tree only when attachToRoot is
        // true.
        return DataBindingUtil.inflate(inflater, R.layout.activity_facebook_page, root, attachToRoot);
    }

    @NonNull
    public static ActivityFacebookPageBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_facebook_page, null, false);
    }

    public static ActivityFacebookPageBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout instead of inflating again.
        return DataBindingUtil.bind(view);
    }
}

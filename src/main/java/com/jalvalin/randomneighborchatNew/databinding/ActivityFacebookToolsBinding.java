/*
 * Holds typed references to the three buttons and the root constraint layout of
 * activity_facebook_tools, plus a bindable FacebookPageTools variable. A generated subclass
 * supplies setFbtools and the binding logic, and inflate creates the instance through
 * DataBindingUtil.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jalvalin.randomneighborchatNew.FacebookPageTools;
import com.jalvalin.randomneighborchatNew.R;

/**
 * Binding of layout activity_facebook_tools (FacebookPageTools): three buttons whose clicks go to
 * the fbtools variable.
 */
public abstract class ActivityFacebookToolsBinding extends ViewDataBinding {
    @NonNull
    public final Button logoutButton;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final Button toolsButton;

    @NonNull
    public final ConstraintLayout rootLayout;

    @Bindable
    protected FacebookPageTools mFbtools;

    /**
     * Called by the generated subclass with views already looked up from the inflated hierarchy,
     * so the argument order must match that subclass's binding slots.
     */
    protected ActivityFacebookToolsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button logoutButton, Button loginButton, Button toolsButton, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoutButton = logoutButton;
        this.loginButton = loginButton;
        this.toolsButton = toolsButton;
        this.rootLayout = rootLayout;
    }

    /**
     * Abstract, so getFbtools returns only what an implementation of this stores in mFbtools, and
     * null until then.
     */
    public abstract void setFbtools(@Nullable FacebookPageTools fbtools);

    @Nullable
    public FacebookPageTools getFbtools() {
        return mFbtools;
    }

    /**
     * The layout id ties this call to activity_facebook_tools. With attachToRoot false, adding the
     * returned root to a parent is left to the caller.
     */
    @NonNull
    public static ActivityFacebookToolsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_facebook_tools, root, attachToRoot);
    }
}

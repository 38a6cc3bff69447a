/*
 * Connects a four-view layout to a FacebookPageTools screen. The constructor maps the views,
 * creates three click listeners and marks everything dirty, and the next executeBindings attaches
 * those listeners to the logout, login and tools buttons. A click comes back through
 * _internalCallbackOnClick with the listener's number. That method reads the current
 * FacebookPageTools from mFbtools and either shares the app, logs out and opens FacebookPage, or
 * picks FacebookPage or PermissionsActivity depending on whether an access token exists.
 * mDirtyFlags is the state shared by the setter, invalidateAll and executeBindings, and this class
 * only reads or writes it inside synchronized(this).
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.jalvalin.randomneighborchatNew.FacebookPage;
import com.jalvalin.randomneighborchatNew.FacebookPageTools;
import com.jalvalin.randomneighborchatNew.PermissionsActivity;
import com.jalvalin.randomneighborchatNew.generated.callback.OnClickListener;

public class ActivityFacebookToolsBindingImpl extends ActivityFacebookToolsBinding implements OnClickListener.Listener {

    // listeners
    public final OnClickListener toolsClickListener;
    public final OnClickListener logoutClickListener;
    public final OnClickListener loginClickListener;

    public ActivityFacebookToolsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and returns a four-slot array whose slot 0 is the root
        // ConstraintLayout; the private constructor casts these slots into the base class's view
        // fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }
    private ActivityFacebookToolsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (Button) bindings[1]
            , (Button) bindings[2]
            , (ConstraintLayout) bindings[0]
            );
        // Each view's tag is cleared once mapBindings has used it to find the view, and setRootTag
        // then records this binding on the root view.
        this.logoutButton.setTag(null);
        this.loginButton.setTag(null);
        this.toolsButton.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        toolsClickListener = new OnClickListener(this, 2);
        // Each listener's number is the case it reaches in _internalCallbackOnClick: 2 shares the
        // app, 3 logs out and 1 handles login.
        logoutClickListener = new OnClickListener(this, 3);
        loginClickListener = new OnClickListener(this, 1);
        // Replaces the all-bits initial flag value with the invalidate-all bit, so the first
        // executeBindings attaches the click listeners.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending fbtools bit is dropped; nothing is lost
                // because executeBindings only acts on 0x2.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setFbtools(@Nullable FacebookPageTools Fbtools) {
        this.mFbtools = Fbtools;
        synchronized(this) {
            // Only bit 0x1 is set, and executeBindings ignores it; the click callbacks read
            // mFbtools when a click happens, so no view needs updating when it changes.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other variable id returns false, so the caller learns this layout has no such
        // variable.
        if (com.jalvalin.randomneighborchatNew.BR.fbtools == variableId) {
            setFbtools((FacebookPageTools) variable);
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a setter that runs during binding
            // marks a fresh pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on a full invalidate, which comes from the constructor or
        // invalidateAll; setFbtools alone never reattaches them.
        if ((dirtyFlags & 0x2L) != 0) {
            this.logoutButton.setOnClickListener(logoutClickListener);
            this.loginButton.setOnClickListener(loginClickListener);
            this.toolsButton.setOnClickListener(toolsClickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                FacebookPageTools fbtools = mFbtools;
                // A click that arrives before setFbtools has been called does nothing.
                if (fbtools != null) {
                    fbtools.shareApp();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                FacebookPageTools fbtools = mFbtools;
                if (fbtools != null) {
                    // Logs out of the current session first, then opens FacebookPage as a plain
                    // activity with no result expected.
                    LoginManager.getInstance().logOut();
                    fbtools.startActivity(new Intent(fbtools, FacebookPage.class));
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                FacebookPageTools fbtools = mFbtools;
                if (fbtools != null) {
                    // With no current token, FacebookPage is launched through the screen's
                    // resultLauncher so its result returns to FacebookPageTools; with a token the
                    // user goes straight to PermissionsActivity.
                    if (AccessToken.getCurrentAccessToken() == null) {
                        Intent intent = new Intent(fbtools, FacebookPage.class);
                        fbtools.resultLauncher.launch(intent);
                    }
                    else {
                        fbtools.startActivity(new Intent(fbtools, PermissionsActivity.class));
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fbtools
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}

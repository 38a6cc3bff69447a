/*
 * Wires the form layout to a MainActivity. mapBindings fills a 32-slot array, using sViewsWithIds
 * for views found by id, and the constructor casts the slots into the base class fields and
 * creates five click listeners. The first executeBindings after invalidateAll attaches those
 * listeners to the continue, Google sign-in, submit, features-link and avatar views. Clicks arrive
 * at _internalCallbackOnClick, which reads mMainact at that moment and calls into the activity.
 * mDirtyFlags carries pending work between setMainact, invalidateAll and executeBindings, and this
 * class only touches it under synchronized(this).
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.generated.callback.OnClickListener;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity;
import com.jalvalin.randomneighborchatNew.thirdpartysignin.GoogleSignInHelper;

public class ActivityMainBindingImpl extends ActivityMainBinding implements OnClickListener.Listener {

    /**
     * Id-to-slot map for views reached by id, covering slots 6 to 31. Slots 1 to 5 are not listed;
     * they hold the five views that get their tags cleared and click listeners attached.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.welcome_rc, 6);
        sViewsWithIds.put(R.id.content_policy_link, 7);
        sViewsWithIds.put(R.id.cv_login_options, 8);
        sViewsWithIds.put(R.id.login_button, 9);
        sViewsWithIds.put(R.id.facebook_hint, 10);
        sViewsWithIds.put(R.id.main_cardview, 11);
        sViewsWithIds.put(R.id.tv_nickname, 12);
        sViewsWithIds.put(R.id.til_name, 13);
        sViewsWithIds.put(R.id.txt_name, 14);
        sViewsWithIds.put(R.id.ls_name, 15);
        sViewsWithIds.put(R.id.tv_password, 16);
        sViewsWithIds.put(R.id.til_password, 17);
        sViewsWithIds.put(R.id.txt_password, 18);
        sViewsWithIds.put(R.id.ls_password, 19);
        sViewsWithIds.put(R.id.tv_gender, 20);
        sViewsWithIds.put(R.id.rg_gender, 21);
        sViewsWithIds.put(R.id.radio_male, 22);
        sViewsWithIds.put(R.id.radio_female, 23);
        sViewsWithIds.put(R.id.ls_gender, 24);
        sViewsWithIds.put(R.id.tv_age_prmpt, 25);
        sViewsWithIds.put(R.id.tv_age, 26);
        sViewsWithIds.put(R.id.sp_age, 27);
        sViewsWithIds.put(R.id.ls_age, 28);
        sViewsWithIds.put(R.id.tv_avatar, 29);
        sViewsWithIds.put(R.id.ls_avatar, 30);
        sViewsWithIds.put(R.id.rv_avatar, 31);
    }
    // listeners
    public final OnClickListener googleSignInClickListener;
    public final OnClickListener avatarClickListener;
    public final OnClickListener continueClickListener;
    public final OnClickListener submitClickListener;
    public final OnClickListener featuresLinkClickListener;

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 slots: the root at 0, five views at 1 to 5, and the mapped ids at 6 to 31.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, null, sViewsWithIds));
    }
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: slot 14 holds R.id.txt_name, which is cast to TextInputEditText and stored as
        // nameInput; slot 31 holds R.id.rv_avatar and becomes avatarList.
        super(bindingComponent, root
            , (Button) bindings[1]
            , (MaterialButton) bindings[5]
            , (TextView) bindings[7]
            , (MaterialButton) bindings[4]
            , (TextView) bindings[2]
            , (ImageView) bindings[3]
            , (View) bindings[28]
            , (View) bindings[30]
            , (View) bindings[24]
            , (View) bindings[15]
            , (View) bindings[19]
            , (ConstraintLayout) bindings[0]
            , (RadioButton) bindings[23]
            , (RadioButton) bindings[22]
            , (RadioGroup) bindings[21]
            , (RecyclerView) bindings[31]
            , (AppCompatSpinner) bindings[27]
            , (TextInputLayout) bindings[17]
            , (TextView) bindings[26]
            , (AppCompatTextView) bindings[16]
            , (TextInputEditText) bindings[14]
            , (TextInputEditText) bindings[18]
            );
        // Tags are cleared on the five clickable views and the root after mapping, and setRootTag
        // then records this binding on the root.
        this.continueButton.setTag(null);
        this.googleSignInButton.setTag(null);
        this.submitButton.setTag(null);
        this.facebookFeaturesLink.setTag(null);
        this.avatarImage.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        googleSignInClickListener = new OnClickListener(this, 5);
        // Listener numbers select the case in _internalCallbackOnClick: 1 continue, 2 features
        // link, 3 avatar image, 4 submit, 5 Google sign-in.
        avatarClickListener = new OnClickListener(this, 3);
        continueClickListener = new OnClickListener(this, 1);
        submitClickListener = new OnClickListener(this, 4);
        featuresLinkClickListener = new OnClickListener(this, 2);
        // Replaces the all-bits initial value with the invalidate-all bit, so the first
        // executeBindings attaches the listeners.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending mainact bit; nothing is lost because executeBindings only
                // checks 0x2.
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
    public final void setMainact(@Nullable MainActivity Mainact) {
        this.mMainact = Mainact;
        synchronized(this) {
            // Sets the mainact bit only; listeners are not reattached, since they fetch mMainact
            // on each click.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change made during binding schedules
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs only on a full invalidate, and the constructor ensures one happens before the first
        // bind.
        if ((dirtyFlags & 0x2L) != 0) {
            this.continueButton.setOnClickListener(continueClickListener);
            this.googleSignInButton.setOnClickListener(googleSignInClickListener);
            this.submitButton.setOnClickListener(submitClickListener);
            this.facebookFeaturesLink.setOnClickListener(featuresLinkClickListener);
            this.avatarImage.setOnClickListener(avatarClickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        switch(sourceId) {
            case 5: {
                // localize variables for thread safety
                MainActivity Mainact = mMainact;
                if (Mainact != null) {
                    // The intent comes from the helper's sign-in client and is started from the
                    // helper's activity. That activity receives the outcome in onActivityResult
                    // with request code 9001, so the handling code must check that same number.
                    GoogleSignInHelper helper = Mainact.googleSignInHelper;
                    Intent signInIntent = helper.signInClient.getSignInIntent();
                    Log.d("GoogleSignInHelper", "Starting Google Sign-In");
                    helper.activity.startActivityForResult(signInIntent, 9001);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                MainActivity Mainact = mMainact;
                if (Mainact != null) {
                    // Shows the avatar list and raises it above its siblings in the parent so it
                    // draws on top.
                    Mainact.binding.avatarList.setVisibility(View.VISIBLE);
                    Mainact.binding.avatarList.bringToFront();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                MainActivity Mainact = mMainact;
                if (Mainact != null) {
                    // The continue button starts account picking in the activity rather than
                    // submitting the form.
                    Mainact.pickGoogleAccount();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                MainActivity Mainact = mMainact;
                if (Mainact != null) {
                    // Reading and handling the inputs is left entirely to
                    // MainActivity.submitUserInput.
                    Mainact.submitUserInput();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                MainActivity Mainact = mMainact;
                if (Mainact != null) {
                    // The link comes from the fblogin_features_link string resource and is opened
                    // with ACTION_VIEW, so the system picks an app for the URI; if no app can
                    // handle it, startActivity throws ActivityNotFoundException.
                    Uri featuresUri = Uri.parse(Mainact.getResources().getString(R.string.fblogin_features_link));
                    Mainact.startActivity(new Intent(Intent.ACTION_VIEW, featuresUri));
                }
                break;
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mainact
        flag 1 (0x2L): invalidate all
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the mainact id is accepted; any other id returns false and changes nothing.
        if (com.jalvalin.randomneighborchatNew.BR.mainact == variableId) {
            setMainact((MainActivity) variable);
            return true;
        }
        return false;
    }
}

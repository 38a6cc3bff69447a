/*
 * Declares the views of a form with name and password inputs, gender radios, an age spinner, an
 * avatar picker, sign-in and submit buttons and two links. It also holds a bindable MainActivity
 * that the subclass's click handlers call into. The constructor stores the views passed to it.
 * setMainact is left to the subclass, which records the activity and requests a rebind.
 */
package com.jalvalin.randomneighborchatNew.databinding;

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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity;

public abstract class ActivityMainBinding extends ViewDataBinding {

    @NonNull
    public final Button continueButton;

    @NonNull
    public final MaterialButton googleSignInButton;

    @NonNull
    public final TextView contentPolicyLink;

    @NonNull
    public final MaterialButton submitButton;

    @NonNull
    public final TextView facebookFeaturesLink;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final View ageUnderline;

    @NonNull
    public final View avatarUnderline;

    @NonNull
    public final View genderUnderline;

    @NonNull
    public final View nameUnderline;

    @NonNull
    public final View passwordUnderline;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RadioButton femaleRadio;

    @NonNull
    public final RadioButton maleRadio;

    @NonNull
    public final RadioGroup genderGroup;

    /**
     * This is the list that a click on the avatar image in the subclass makes visible and brings
     * to the front.
     */
    @NonNull
    public final RecyclerView avatarList;

    @NonNull
    public final AppCompatSpinner ageSpinner;

    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final TextView ageText;

    @NonNull
    public final AppCompatTextView passwordLabel;

    @NonNull
    public final TextInputEditText nameInput;

    @NonNull
    public final TextInputEditText passwordInput;

    @Bindable
    protected MainActivity mMainact;

    /**
     * Views must arrive in exactly this order. Many arguments share a type (five View, three
     * TextView, two MaterialButton, two TextInputEditText), so a swap would still compile but wire
     * the wrong view.
     */
    public ActivityMainBinding(DataBindingComponent component, View view
        , Button continueButton
        , MaterialButton googleSignInButton
        , TextView contentPolicyLink
        , MaterialButton submitButton
        , TextView facebookFeaturesLink
        , ImageView avatarImage
        , View ageUnderline
        , View avatarUnderline
        , View genderUnderline
        , View nameUnderline
        , View passwordUnderline
        , ConstraintLayout rootLayout
        , RadioButton femaleRadio
        , RadioButton maleRadio
        , RadioGroup genderGroup
        , RecyclerView avatarList
        , AppCompatSpinner ageSpinner
        , TextInputLayout passwordLayout
        , TextView ageText
        , AppCompatTextView passwordLabel
        , TextInputEditText nameInput
        , TextInputEditText passwordInput
    ) {
        // No observable fields are tracked, which matches the subclass's onFieldChange returning
        // false.
        super(component, view, 0);
        this.continueButton = continueButton;
        this.googleSignInButton = googleSignInButton;
        this.contentPolicyLink = contentPolicyLink;
        this.submitButton = submitButton;
        this.facebookFeaturesLink = facebookFeaturesLink;
        this.avatarImage = avatarImage;
        this.ageUnderline = ageUnderline;
        this.avatarUnderline = avatarUnderline;
        this.genderUnderline = genderUnderline;
        this.nameUnderline = nameUnderline;
        this.passwordUnderline = passwordUnderline;
        this.rootLayout = rootLayout;
        this.femaleRadio = femaleRadio;
        this.maleRadio = maleRadio;
        this.genderGroup = genderGroup;
        this.avatarList = avatarList;
        this.ageSpinner = ageSpinner;
        this.passwordLayout = passwordLayout;
        this.ageText = ageText;
        this.passwordLabel = passwordLabel;
        this.nameInput = nameInput;
        this.passwordInput = passwordInput;
    }

    /**
     * The implementation shown stores the activity, sets its dirty bit, notifies observers and
     * requests a rebind.
     */
    public abstract void setMainact(@Nullable MainActivity mainact);
}

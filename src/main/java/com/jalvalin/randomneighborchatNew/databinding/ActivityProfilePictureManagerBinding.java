/*
 * Declares the typed view fields and the bindable ProfilePictureManagerViewModel variable for the
 * activity_profile_picture_manager layout, leaving setViewModel and the binding work to a
 * generated subclass. Callers get an instance from either inflate overload, or from bind on an
 * existing view. All three go through DataBindingUtil, which picks the concrete binding class by
 * layout.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.viewmodels.ProfilePictureManagerViewModel;

/**
 * Binding of layout activity_profile_picture_manager (ProfilePictureManager).
 */
public abstract class ActivityProfilePictureManagerBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AppCompatImageView profilePicture;

    @NonNull
    public final ContentLoadingProgressBar loadingView;

    @NonNull
    public final ContentLoadingProgressBar progressView;

    @NonNull
    public final MaterialButton pickImageButton;

    @NonNull
    public final MaterialButton deleteImageButton;

    /**
     * The subclass's click callbacks read this at click time, so it may be null until setViewModel
     * runs.
     */
    @Bindable
    protected ProfilePictureManagerViewModel mViewModel;

    /**
     * The parameter order matches the subclass's slot order: the root first, then the five views
     * that have ids.
     */
    protected ActivityProfilePictureManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout rootLayout,
            AppCompatImageView profilePicture,
            ContentLoadingProgressBar loadingView,
            ContentLoadingProgressBar progressView,
            MaterialButton pickImageButton,
            MaterialButton deleteImageButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.profilePicture = profilePicture;
        this.loadingView = loadingView;
        this.progressView = progressView;
        this.pickImageButton = pickImageButton;
        this.deleteImageButton = deleteImageButton;
    }

    public abstract void setViewModel(@Nullable ProfilePictureManagerViewModel viewModel);

    /**
     * Returns the last value given to setViewModel, or null before one is set.
     */
    @Nullable
    public ProfilePictureManagerViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityProfilePictureManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_profile_picture_manager, root, attachToRoot);
    }

    /**
     * Shorthand for a null parent with attachToRoot false, so the caller attaches the returned
     * root itself.
     */
    @NonNull
    public static ActivityProfilePictureManagerBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_profile_picture_manager, null, false);
    }

    /**
     * Wraps a view already inflated from this layout instead of inflating a new one.
     */
    public static ActivityProfilePictureManagerBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}

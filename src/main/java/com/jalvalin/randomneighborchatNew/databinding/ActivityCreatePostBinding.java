/*
 * Exposes the activity_create_post layout's image preview, video picker button, two text fields
 * and submit button as final fields. It also holds a CreatePost activity as its bindable variable.
 * Instances come from the static inflate or bind helpers. The subclass constructor supplies the
 * views, and setActivity supplies the activity its click callbacks call into.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import com.jalvalin.randomneighborchatNew.CreatePost;
import com.jalvalin.randomneighborchatNew.R;

/**
 * Binding of layout activity_create_post (CreatePost).
 */
public abstract class ActivityCreatePostBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView imagePreview;

    @NonNull
    public final MaterialButton pickVideoButton;

    @NonNull
    public final EditText postName;

    @NonNull
    public final EditText postDescription;

    @NonNull
    public final MaterialButton submitButton;

    /**
     * Read by the subclass click handler at each click; while it is null, clicks do nothing.
     */
    @Bindable
    protected CreatePost mActivity;

    /**
     * The layout's root view gets no field; only the five id-mapped views are passed in, in slot
     * order 1 to 5.
     */
    protected ActivityCreatePostBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageView imagePreview,
            MaterialButton pickVideoButton,
            EditText postName,
            EditText postDescription,
            MaterialButton submitButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imagePreview = imagePreview;
        this.pickVideoButton = pickVideoButton;
        this.postName = postName;
        this.postDescription = postDescription;
        this.submitButton = submitButton;
    }

    /**
     * Setting a new activity does not reattach click listeners, since the handlers read the field
     * at click time.
     */
    public abstract void setActivity(@Nullable CreatePost activity);

    @Nullable
    public CreatePost getActivity() {
        return mActivity;
    }

    @NonNull
    public static ActivityCreatePostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is false, root only supplies layout parameters to the new tree.
        return DataBindingUtil.inflate(inflater, R.layout.activity_create_post, root, attachToRoot);
    }

    @NonNull
    public static ActivityCreatePostBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_create_post, null, false);
    }

    /**
     * Wraps a view already inflated from this layout instead of inflating again.
     */
    public static ActivityCreatePostBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}

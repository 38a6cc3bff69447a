/*
 * Gives the activity_create_room layout typed access to its room image, name and description
 * fields, submit button and loading indicator. It also holds a CreateRoom activity as its one
 * bindable variable. Callers get instances from the static inflate or bind helpers. The subclass
 * constructor hands in each view, and setActivity supplies the activity that the image and submit
 * clicks call.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import com.jalvalin.randomneighborchatNew.CreateRoom;
import com.jalvalin.randomneighborchatNew.R;

/**
 * Binding of layout activity_create_room (CreateRoom).
 */
public abstract class ActivityCreateRoomBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView roomImage;

    @NonNull
    public final EditText roomName;

    @NonNull
    public final EditText roomDescription;

    @NonNull
    public final MaterialButton submitButton;

    @NonNull
    public final ContentLoadingProgressBar loadingView;

    /**
     * Read by the subclass click handler at each click; a null value makes the image and submit
     * clicks do nothing.
     */
    @Bindable
    protected CreateRoom mActivity;

    /**
     * Views arrive in the order image, name, description, submit, loading, matching slots 1 to 5
     * in the subclass. The root view gets no field.
     */
    protected ActivityCreateRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageView roomImage,
            EditText roomName,
            EditText roomDescription,
            MaterialButton submitButton,
            ContentLoadingProgressBar loadingView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.roomImage = roomImage;
        this.roomName = roomName;
        this.roomDescription = roomDescription;
        this.submitButton = submitButton;
        this.loadingView = loadingView;
    }

    /**
     * The subclass marks the variable dirty and schedules a rebind but does not reattach
     * listeners.
     */
    public abstract void setActivity(@Nullable CreateRoom activity);

    @Nullable
    public CreateRoom getActivity() {
        return mActivity;
    }

    @NonNull
    public static ActivityCreateRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is false, root only supplies layout parameters to the new tree.
        return DataBindingUtil.inflate(inflater, R.layout.activity_create_room, root, attachToRoot);
    }

    @NonNull
    public static ActivityCreateRoomBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_create_room, null, false);
    }

    public static ActivityCreateRoomBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout instead of inflating again.
        return DataBindingUtil.bind(view);
    }
}

/*
 * Holds typed references to the views of the activity_comments layout plus one bindable view-model
 * variable, so the activity can reach its views without lookups. Callers get instances from the
 * static inflate or bind helpers, which pass the layout resource to DataBindingUtil. The concrete
 * subclass constructor then hands each mapped view to the protected constructor here. Every view
 * field is final and set once there. The view model sits in a protected field that the subclass
 * setter writes and getViewModel reads.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.viewmodels.CommentActivityViewModel;

/**
 * Binding of layout activity_comments (CommentActivity).
 */
public abstract class ActivityCommentsBinding extends ViewDataBinding {
    /**
     * Root container of the layout. It has no entry in the subclass id map and is taken from slot
     * 0 of its bindings array instead.
     */
    @NonNull
    public final LinearLayoutCompat rootLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView posterName;

    @NonNull
    public final TextView postDescription;

    @NonNull
    public final TextView likeCount;

    @NonNull
    public final TextView commentCount;

    @NonNull
    public final MaterialButton previousButton;

    @NonNull
    public final TextView pageNumber;

    @NonNull
    public final MaterialButton nextButton;

    @NonNull
    public final ContentLoadingProgressBar progressBar;

    @NonNull
    public final FrameLayout replyLayout;

    @NonNull
    public final TextView replySenderName;

    @NonNull
    public final ImageButton cancelReply;

    @NonNull
    public final TextView replySenderText;

    @NonNull
    public final FloatingActionButton emojiButton;

    @NonNull
    public final TextInputEditText messageText;

    @Bindable
    protected CommentActivityViewModel mViewModel;

    /**
     * The local field count goes to ViewDataBinding and sizes its table of observed fields; the
     * subclass passes zero. View arguments must come in exactly this order, matching the casts of
     * the bindings array in the subclass.
     */
    protected ActivityCommentsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayoutCompat rootLayout,
            Toolbar toolbar,
            TextView posterName,
            TextView postDescription,
            TextView likeCount,
            TextView commentCount,
            MaterialButton previousButton,
            TextView pageNumber,
            MaterialButton nextButton,
            ContentLoadingProgressBar progressBar,
            FrameLayout replyLayout,
            TextView replySenderName,
            ImageButton cancelReply,
            TextView replySenderText,
            FloatingActionButton emojiButton,
            TextInputEditText messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.posterName = posterName;
        this.postDescription = postDescription;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.previousButton = previousButton;
        this.pageNumber = pageNumber;
        this.nextButton = nextButton;
        this.progressBar = progressBar;
        this.replyLayout = replyLayout;
        this.replySenderName = replySenderName;
        this.cancelReply = cancelReply;
        this.replySenderText = replySenderText;
        this.emojiButton = emojiButton;
        this.messageText = messageText;
    }

    /**
     * The subclass stores the value, marks it dirty and schedules a rebind; null is accepted.
     */
    public abstract void setViewModel(@Nullable CommentActivityViewModel viewModel);

    /**
     * Returns the last value given to setViewModel, or null if none was set.
     */
    @Nullable
    public CommentActivityViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * When attachToRoot is false, root only supplies layout parameters to the new tree.
     */
    @NonNull
    public static ActivityCommentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_comments, root, attachToRoot);
    }

    /**
     * Inflates with no parent, so the returned root gets no layout parameters from one.
     */
    @NonNull
    public static ActivityCommentsBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_comments, null, false);
    }

    /**
     * Builds a binding over a view already inflated from this layout instead of inflating a new
     * one.
     */
    public static ActivityCommentsBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}

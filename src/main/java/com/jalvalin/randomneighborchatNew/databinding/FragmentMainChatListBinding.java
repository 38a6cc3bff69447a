/*
 * Gives typed access to the views of the main chat list screen. These run from status and counter
 * texts, through a swipe-to-refresh list and an input row, to three buttons and two floating
 * action buttons. It holds two bindable variables, the fragment and its view model. Each has an
 * abstract setter left to a subclass and a plain getter that returns the stored field. The binding
 * is obtained by inflating fragment_main_chat_list with or without a parent, or by binding a view
 * already inflated from it. Views are assigned once in the constructor and never change afterward.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvalin.randomneighborchatNew.MainChatListFagmentViewModel;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mytabs.MainChatListFragment;

/**
 * Binding of layout fragment_main_chat_list (MainChatListFragment).
 */
public abstract class FragmentMainChatListBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView statusText;

    @NonNull
    public final AppCompatTextView counterText;

    @NonNull
    public final TextView bulksText;

    @NonNull
    public final TextView validTillText;

    @NonNull
    public final TextView old;

    @NonNull
    public final TextView tv2;

    @NonNull
    public final ContentLoadingProgressBar loadingPlaceholder;

    @NonNull
    public final ContentLoadingProgressBar loadingLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final SwipeRefreshLayout swipeContainer;

    @NonNull
    public final RecyclerView chatListRecycler;

    @NonNull
    public final LinearLayout slidingView;

    @NonNull
    public final EditText inputText;

    @NonNull
    public final Button mainButton;

    @NonNull
    public final Button rewardAdButton;

    @NonNull
    public final Button watchAdButton;

    @NonNull
    public final FloatingActionButton fabPrimary;

    @NonNull
    public final FloatingActionButton fabSecondary;

    /**
     * Null until setFragment is called. The two variables are independent, and either can be left
     * null.
     */
    @Bindable
    protected MainChatListFragment mFragment;

    /**
     * Null until setViewModel is called, and returned as stored by getViewModel.
     */
    @Bindable
    protected MainChatListFagmentViewModel mViewModel;

    /**
     * A subclass must pass views in exactly this order and with these types, since each parameter
     * fills one final field.
     */
    protected FragmentMainChatListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatTextView statusText,
            AppCompatTextView counterText,
            TextView bulksText,
            TextView validTillText,
            TextView old,
            TextView tv2,
            ContentLoadingProgressBar loadingPlaceholder,
            ContentLoadingProgressBar loadingLayout,
            ProgressBar progressBar,
            SwipeRefreshLayout swipeContainer,
            RecyclerView chatListRecycler,
            LinearLayout slidingView,
            EditText inputText,
            Button mainButton,
            Button rewardAdButton,
            Button watchAdButton,
            FloatingActionButton fabPrimary,
            FloatingActionButton fabSecondary) {
        // The local field count goes to the base class, which sizes its observed-field tracking
        // from it.
        super(_bindingComponent, _root, _localFieldCount);
        this.statusText = statusText;
        this.counterText = counterText;
        this.bulksText = bulksText;
        this.validTillText = validTillText;
        this.old = old;
        this.tv2 = tv2;
        this.loadingPlaceholder = loadingPlaceholder;
        this.loadingLayout = loadingLayout;
        this.progressBar = progressBar;
        this.swipeContainer = swipeContainer;
        this.chatListRecycler = chatListRecycler;
        this.slidingView = slidingView;
        this.inputText = inputText;
        this.mainButton = mainButton;
        this.rewardAdButton = rewardAdButton;
        this.watchAdButton = watchAdButton;
        this.fabPrimary = fabPrimary;
        this.fabSecondary = fabSecondary;
    }

    /**
     * Declared abstract, so storing the fragment and requesting a rebind are up to the subclass;
     * the getter below only reads mFragment.
     */
    public abstract void setFragment(@Nullable MainChatListFragment fragment);

    @Nullable
    public MainChatListFragment getFragment() {
        return mFragment;
    }

    /**
     * Left to the subclass like setFragment; nothing here checks the value, and null is allowed.
     */
    public abstract void setViewModel(@Nullable MainChatListFagmentViewModel viewModel);

    @Nullable
    public MainChatListFagmentViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Passes the parent and attach flag straight to DataBindingUtil for
     * R.layout.fragment_main_chat_list.
     */
    @NonNull
    public static FragmentMainChatListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_main_chat_list, root, attachToRoot);
    }

    @NonNull
    public static FragmentMainChatListBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root view comes back unattached and the
        // caller adds it to a container.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_main_chat_list, null, false);
    }

    public static FragmentMainChatListBinding bind(@NonNull View view) {
        // Returns the binding for a view inflated from fragment_main_chat_list. Unlike the two
        // inflate methods it has no @NonNull mark.
        return DataBindingUtil.bind(view);
    }
}

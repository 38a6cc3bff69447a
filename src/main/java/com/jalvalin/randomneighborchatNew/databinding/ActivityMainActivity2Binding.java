/*
 * Declares the view references of a layout with a credit section, tabs, a toolbar, an avatar list
 * and a view pager, with no data variables; ActivityMainActivity2BindingImpl supplies the views
 * and the flag handling.
 */
package com.jalvalin.randomneighborchatNew.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public abstract class ActivityMainActivity2Binding extends ViewDataBinding {

    /**
     * The fields are final and assigned once in the constructor, so they refer to the same views
     * for the whole life of the binding.
     */
    @NonNull
    public final TextView creditBalance;

    @NonNull
    public final LinearLayout creditSection;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Button openStylesButton;

    @NonNull
    public final Button refillButton;

    @NonNull
    public final RecyclerView avatarList;

    @NonNull
    public final TabLayout tabsLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final AppCompatTextView notificationsText;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Arguments are stored in the order given. The subclass must pass views in exactly this order,
     * because some share a type (two Buttons), and a swap would still compile but wire the wrong
     * view.
     */
    public ActivityMainActivity2Binding(DataBindingComponent component, View view
        , TextView creditBalance
        , LinearLayout creditSection
        , ConstraintLayout rootLayout
        , Button openStylesButton
        , Button refillButton
        , RecyclerView avatarList
        , TabLayout tabsLayout
        , Toolbar toolbar
        , AppCompatTextView notificationsText
        , ViewPager2 viewPager
    ) {
        // Zero observable fields are registered with ViewDataBinding, so there is nothing for
        // onFieldChange to react to.
        super(component, view, 0);
        this.creditBalance = creditBalance;
        this.creditSection = creditSection;
        this.rootLayout = rootLayout;
        this.openStylesButton = openStylesButton;
        this.refillButton = refillButton;
        this.avatarList = avatarList;
        this.tabsLayout = tabsLayout;
        this.toolbar = toolbar;
        this.notificationsText = notificationsText;
        this.viewPager = viewPager;
    }
}

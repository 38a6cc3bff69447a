/*
 * Shows the posts-tab help from R.string.help_post in a padded TextView built in code and wrapped
 * in a ScrollView.
 */
package com.jalvalin.randomneighborchatNew.helps;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalvalin.randomneighborchatNew.R;

/**
 * Help of the media (posts) tab.
 */
public class HelpActivityPost extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView helpText = new TextView(this);
        // The padding is 16 dp converted to pixels and truncated to int; at density 2.0 that is 32
        // px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        helpText.setPadding(padding, padding, padding, padding);
        helpText.setText(getString(R.string.help_post));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(helpText);
        setContentView(scrollView);
    }
}

/*
 * Shows the online-tab help in a padded, scrollable TextView, formatting R.string.help_main with
 * the userName extra.
 */
package com.jalvalin.randomneighborchatNew.helps;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalvalin.randomneighborchatNew.R;

/**
 * First-launch help of the online tab; the extra userName greets the user.
 */
public class Help_Activity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView helpText = new TextView(this);
        // This is 16 dp in pixels, truncated to int; density 3.0 gives 48.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        helpText.setPadding(padding, padding, padding, padding);
        // A missing userName extra passes null as the format argument.
        helpText.setText(getString(R.string.help_main, getIntent().getStringExtra("userName")));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(helpText);
        setContentView(scrollView);
    }
}

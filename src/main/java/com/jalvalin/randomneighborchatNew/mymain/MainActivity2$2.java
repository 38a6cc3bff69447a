/*
 * Page-change callback for the main ViewPager2. When the page at index 6 is selected, it opens
 * HelpActivityPost the first time only.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.viewpager2.widget.ViewPager2;

import com.jalvalin.randomneighborchatNew.helps.HelpActivityPost;

class MainActivity2$2 extends ViewPager2.OnPageChangeCallback {
    public final MainActivity2 activity;
    public MainActivity2$2(MainActivity2 activity){
        super();
        this.activity=activity;
    }
    @Override
    public void onPageSelected(int position) {
        if (position == 6) {
            // show the help screen once, the first time this page is selected
            SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
            // The flag lives in this activity's private preferences file, so another activity's
            // preferences never affect it.
            boolean isFirstLaunch = sharedPreferences.getBoolean("firstLaunchplicyca", true);
            // The flag is cleared before the activity starts, so a second selection of page 6
            // never reopens help.
            if (isFirstLaunch) {
                // Set the flag to false
                sharedPreferences.edit().putBoolean("firstLaunchplicyca", false).apply();
                Intent i = new Intent(activity.context, HelpActivityPost.class);
                // Setting the package restricts the intent to this app's own components.
                i.setPackage("com.jalvalin.randomneighborchatNew");
                activity.startActivity(i);
            }
        }
    }
}

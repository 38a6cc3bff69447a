/*
 * Keeps MainActivity.gender in step with the gender radio group. The male and female buttons store
 * the fixed strings "Male" and "Female", which PrefsUiRunnable compares against. Any other id,
 * including -1 when the group is cleared, leaves the value unchanged.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.widget.RadioGroup;

import com.jalvalin.randomneighborchatNew.R;

public final class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener {

    public final MainActivity activity;

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        MainActivity activity = this.activity;
        if (i == R.id.radio_male) {
            activity.gender = "Male";
        } else if (i == R.id.radio_female) {
            activity.gender = "Female";
        } else {
            activity.getClass();
        }
    }

    public GenderCheckedListener(MainActivity activity) {
        this.activity = activity;
    }

}

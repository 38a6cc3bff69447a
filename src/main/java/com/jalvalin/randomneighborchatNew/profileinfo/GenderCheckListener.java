/*
 * Keeps ProfileActivity.gender in step with the radio group: checking male or female stores "Male"
 * or "Female", and any other id, such as a cleared group, leaves the stored value as it was.
 */
package com.jalvalin.randomneighborchatNew.profileinfo;

import android.widget.RadioGroup;

import com.jalvalin.randomneighborchatNew.R;

public final class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final ProfileActivity activity;
    public GenderCheckListener(ProfileActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.gender_male) {
            activity.gender = "Male";
        } else if (checkedId == R.id.gender_female) {
            activity.gender = "Female";
        } else {
            activity.getClass();
            int NO_FLAG = ProfileActivity.NO_FLAG;
        }
    }

}

/*
 * Sets the fragment's gender2 filter value from the radio button checked in the filter dialog. It
 * is read by the gender filter in SearchDialogClickListener.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.widget.RadioGroup;

import com.jalvalin.randomneighborchatNew.R;

public final class GenderFilterCheckedListener implements RadioGroup.OnCheckedChangeListener {

    public final MainChatListFragment fragment;
    public final int mode;

    public GenderFilterCheckedListener(MainChatListFragment fragment,  int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {

        // Both mode branches behave the same way.
        switch (mode) {
            case 0: {
                // Only the two radio ids are mapped. Any other checkedId leaves gender2 at its
                // previous value.
                if (checkedId == R.id.RadioMaleOnFilterDialog) {
                    fragment.gender2 = "Male";
                } else if (checkedId == R.id.RadioFemaleOnFilterDialog) {
                    fragment.gender2 = "Female";
                }
                return;
            }
            default: {
                if (checkedId == R.id.RadioMaleOnFilterDialog) {
                    fragment.gender2 = "Male";
                } else if (checkedId == R.id.RadioFemaleOnFilterDialog) {
                    fragment.gender2 = "Female";
                }
            }
        }
    }
}

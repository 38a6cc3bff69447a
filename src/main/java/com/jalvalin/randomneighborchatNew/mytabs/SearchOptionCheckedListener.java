/*
 * Copies a checkbox state into one of the fragment's four search-filter flags. initialized turns
 * on the name filter, searching the gender filter, refreshing the age filter and muted the
 * distance filter in SearchDialogClickListener.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.widget.CompoundButton;

public final class SearchOptionCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final MainChatListFragment fragment;
    public final int mode;

    public SearchOptionCheckedListener(MainChatListFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Modes 0 to 3 and modes 4 to 7 set the same four flags in the same order. Any mode above
        // 6 sets muted.
        switch (mode) {
            case 0: {fragment.initialized = isChecked;
                return;
            }
            case 1: {
                fragment.searching = isChecked;
                return;
            }
            case 2: {fragment.refreshing = isChecked;
                return;
            }
            case 3: {fragment.muted = isChecked;
                return;
            }
            case 4: {fragment.initialized = isChecked;
                return;
            }
            case 5: {
              fragment.searching = isChecked;
                return;
            }
            case 6: {fragment.refreshing = isChecked;
                return;
            }
            default: {fragment.muted = isChecked;}
        }
    }
}

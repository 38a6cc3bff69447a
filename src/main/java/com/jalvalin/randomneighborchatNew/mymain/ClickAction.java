/*
 * Handles view clicks by choosing an action from an integer mode: mode 0 makes the activity held
 * by a MainActivity2$1 target show the profile picture dialog, and any other mode opens
 * Policy_Activity from a MainActivity target.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.content.Intent;
import android.view.View;

import com.jalvalin.randomneighborchatNew.policy.Policy_Activity;

public final class ClickAction implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ClickAction(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {

        Object obj = target; // Capture target in a local variable
        // The target's runtime type must match the mode, or the cast throws ClassCastException.
        switch (mode) {
            case 0:
                String userEmail = MainActivity2.userEmail;
                ((MainActivity2$1) obj).activity.showProfilePictureDialog();
                break;
            default:
                MainActivity mainActivity = (MainActivity) obj;
                mainActivity.startActivity(new Intent(mainActivity.context, Policy_Activity.class));
                break;
        }
    }
}

package com.jalvalin.randomneighborchatNew.policy;

import android.app.Activity;
import android.view.View;

/**
 * Close button of the policy screens: kind 4 is Policy_Activity, kind 5 Policy_Activity_CRA. Both
 * close their screen.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;

    public DismissClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

/*
 * Shows the policy screen from activity_policy_cra and wires its dismiss button to a
 * DismissClickListener given this activity and 5; unlike Policy_Activity, it declares no exit
 * handler.
 */
package com.jalvalin.randomneighborchatNew.policy;


import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.jalvalin.randomneighborchatNew.R;

public class Policy_Activity_CRA extends FragmentActivity {
    public static final int defaultCode = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_cra);



        Button btnDismiss = findViewById(R.id.btn_Dismiss);

        btnDismiss.setOnClickListener(new DismissClickListener(this, 5));
    }

}

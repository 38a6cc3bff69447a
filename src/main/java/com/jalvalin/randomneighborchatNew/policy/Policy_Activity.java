/*
 * Shows the policy screen from activity_policy and hands its dismiss button to a
 * DismissClickListener built with this activity and 4.
 */
package com.jalvalin.randomneighborchatNew.policy;


import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.jalvalin.randomneighborchatNew.R;

public class Policy_Activity extends FragmentActivity {
    public static final int defaultCode = 0;
    /**
     * Finishes the activity and then ends the whole process with exit status defaultCode, which is
     * 0.
     */
    public void f_exit(@NonNull View view){
         finish();
         System.exit(defaultCode);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);



        Button btnDismiss = findViewById(R.id.btn_Dismiss);

        btnDismiss.setOnClickListener(new DismissClickListener(this, 4));
    }

}

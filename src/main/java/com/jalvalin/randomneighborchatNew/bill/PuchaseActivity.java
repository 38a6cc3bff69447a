/*
 * Shows the purchase screen. It initialises CommonUtilities, inflates the data-bound layout, makes
 * its toolbar the action bar and gets a MakePurchaseViewModel built from the application's
 * repository. The view model's message LiveData supplies string resource ids shown as snackbars,
 * and its lifecycle observer is attached so it follows this activity's lifecycle.
 */
package com.jalvalin.randomneighborchatNew.bill;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import com.jalvalin.randomneighborchatNew.MakePurchaseViewModel;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.databinding.ActivityPurchaseBinding;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

public class PuchaseActivity extends AppCompatActivity {
    public ActivityPurchaseBinding binding;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtilities.initialize(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_purchase);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The factory reads the repository from the application object, so the application class
        // must be SocketInstance for this cast to succeed.
        MakePurchaseViewModel.MakePurchaseViewModelFactory factory = new MakePurchaseViewModel.MakePurchaseViewModelFactory(
                ((SocketInstance) getApplication()).container.repository
        );
        MakePurchaseViewModel viewModel = new ViewModelProvider(this, factory).get(MakePurchaseViewModel.class);
        viewModel.getMessage().observe(this, integer -> {
            showMessage(integer);
        });

        getLifecycle().addObserver(viewModel.getLifecycleObserver());

    }
    private void showMessage(@StringRes Integer resId) {
        // Snackbars anchor to the binding's main layout, so binding must already be set when a
        // message arrives.
        final Snackbar snackbar = Snackbar.make(binding.mainLayout,
                getString(resId), Snackbar.LENGTH_SHORT);
        snackbar.show();
    }
}

package com.jalvalin.randomneighborchatNew;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;

import databinding.ActivityPurchaseBinding;

public class PuchaseActivity extends AppCompatActivity {
    public ActivityPurchaseBinding binding;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initialize();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_purchase);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        PurchaseViewModel.Factory factory = new PurchaseViewModel.Factory(
                ((SocketInstance) getApplication()).appContainer.repository
        );
        PurchaseViewModel viewModel = new ViewModelProvider(this, factory).get(PurchaseViewModel.class);
        viewModel.getMessage().observe(this, integer -> {
            showMessage(integer);
        });

        getLifecycle().addObserver(viewModel.getLifecycleObserver());

    }
    private void showMessage(@StringRes Integer resId) {
        final Snackbar snackbar = Snackbar.make(binding.rootLayout,
                getString(resId), Snackbar.LENGTH_SHORT);
        snackbar.show();
    }
}

/*
 * Click handler with two modes. Mode 0 starts a coin-balance load whose result goes to
 * MainActivity2$7 and opens the purchase screen. Any other mode shows a dialog that lists name
 * styles. That dialog opens with a spinner and an empty list bound to a StyleAdapter. The styles
 * are then requested for the device language, and MainActivity2$6 receives the progress bar, list
 * view, backing list and adapter.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvalin.randomneighborchatNew.ActionDialogClickListener;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.coins.VirtualCoinsApiManager;
import com.jalvalin.randomneighborchatNew.network.RetrofitClient;
import com.jalvalin.randomneighborchatNew.retrofitmodels.StyleResponse;
import com.jalvalin.randomneighborchatNew.stylename.StyleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class StyleDialogClickListener implements View.OnClickListener {
    public final MainActivity2 activity;
    public final int mode;

    public StyleDialogClickListener(MainActivity2 activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
            {
                VirtualCoinsApiManager apiManager = new VirtualCoinsApiManager();
                apiManager.loadBalance(MainActivity2.userEmail, new MainActivity2$7(activity));

                // This call comes straight after loadBalance returns, not from its callback.
                activity.openPurchaseScreen();
            }
            break;
            default:
            {
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Inflated with a null parent because the AlertDialog supplies its own container
                // for the view.
                View dialogView = inflater.inflate(R.layout.dialog_styles_list, null);

                RecyclerView recyclerView = dialogView.findViewById(R.id.styles_recycler_view);
                ProgressBar progressBar = dialogView.findViewById(R.id.progress_bar);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                // The list stays hidden and the spinner shows until the response callback runs;
                // stylesList starts empty and is the same instance the adapter reads.
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                ArrayList<StyleResponse.Style> stylesList = new ArrayList<>();
                StyleAdapter adapter = new StyleAdapter(activity, MainActivity2.nickName,
                        stylesList, new MainActivityCallbacks(activity, 11));
                recyclerView.setAdapter(adapter);

                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setView(dialogView)
                        .setCancelable(true)
                        .setTitle(R.string.style_title)
                        .setPositiveButton("Close", new ActionDialogClickListener(13))
                        .create();
                // The dialog is shown before the request is queued, so the spinner is already on
                // screen while the call runs.
                dialog.show();

                String language = Locale.getDefault().getLanguage();
                if (!language.equals("ar")) {
                    language = "en";  // Default to English only if not Arabic
                }

                // For example, a French device sends "en" and an Arabic one sends "ar"; enqueue
                // runs the call asynchronously, so onClick returns with the dialog open and still
                // empty.
                RetrofitClient.getInstance().apiService.fetchAllStyles(language).enqueue(new MainActivity2$6(activity,
                        progressBar, recyclerView, stylesList, adapter));
            }
        }
    }
}

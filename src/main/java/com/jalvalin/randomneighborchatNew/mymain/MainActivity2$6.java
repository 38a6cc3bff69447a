package com.jalvalin.randomneighborchatNew.mymain;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvalin.randomneighborchatNew.retrofitmodels.StyleResponse;
import com.jalvalin.randomneighborchatNew.stylename.StyleAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills a style list from a Retrofit response. The list and adapter passed in are updated
 * together: on a "success" status the list contents are replaced in place and the adapter is told
 * the whole data set changed. The progress bar is hidden on every path. The recycler view is made
 * visible whenever any HTTP response arrives, but keeps its current visibility on a network
 * failure.
 */
class MainActivity2$6 implements Callback<StyleResponse> {
    public final MainActivity2 activity;
    public final StyleAdapter adapter;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    public final ArrayList styles;

    public MainActivity2$6(MainActivity2 mainActivity, ProgressBar progressBar, RecyclerView recyclerView, ArrayList arrayList, StyleAdapter adapter) {
        this.activity = mainActivity;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.styles = arrayList;
        this.adapter = adapter;
    }

    @Override
    public final void onFailure(Call<StyleResponse> call, Throwable th) {
        this.progressBar.setVisibility(View.GONE);
        Toast.makeText(this.activity, "Failed to load styles.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onResponse(Call<StyleResponse> call, Response<StyleResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            this.progressBar.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
            StyleResponse styleResponse = (StyleResponse) response.body();
            if ("success".equals(styleResponse.getStatus())) {
                // Clearing before addAll replaces the earlier entries instead of appending to
                // them, so a repeated load does not duplicate styles.
                this.styles.clear();
                this.styles.addAll(styleResponse.getStyles());
                this.adapter.notifyDataSetChanged();
                return;
            }
            // A successful HTTP response with a non-success status leaves the previous list
            // contents in place, even though the view has just been made visible.
            Toast.makeText(this.activity, "Failed to fetch styles.", Toast.LENGTH_SHORT).show();
            return;
        }
        this.progressBar.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
        Toast.makeText(this.activity, "Response error.", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows a list copied once at construction, with NativeAd entries in the ad layout and everything
 * else in a two-line RecyclerViewAdapter.RowHolder. A PosterItem row's title is its author
 * followed by its tags in brackets. Its subtitle joins, with commas, the postName of each PostItem
 * in its comments. Other kinds of items get blank rows, and a tap on a poster row hands the poster
 * to the optional listener.
 */
package com.jalvalin.randomneighborchatNew.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.UnifiedNativeAdViewHolder;
import com.jalvalin.randomneighborchatNew.models.PostItem;
import com.jalvalin.randomneighborchatNew.models.PosterItem;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The media share list: one row per poster (its name, followers and the names of its posts, held
 * in comments), with a native ad row where the list holds a NativeAd. A tap hands the poster to
 * the listener.
 */
public class CustomAdapterPostVertical extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ads are type 1 and everything else is type 0.
     */
    private static final int TYPE_AD = 1;

    public final CopyOnWriteArrayList<Object> items = new CopyOnWriteArrayList<>();
    public final RecyclerViewAdapter.ObjectListOnClickItemListener listener;

    public CustomAdapterPostVertical(CopyOnWriteArrayList list, RecyclerViewAdapter.ObjectListOnClickItemListener listener) {
        this.listener = listener;
        // The list must not be null, since addAll on null throws.
        items.addAll(list);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof NativeAd ? TYPE_AD : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            return new UnifiedNativeAdViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.unified_ad_medium, parent, false));
        }
        return new RecyclerViewAdapter.RowHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Object item = items.get(position);
        if (holder instanceof UnifiedNativeAdViewHolder) {
            ((UnifiedNativeAdViewHolder) holder).adView.setNativeAd((NativeAd) item);
            return;
        }
        RecyclerViewAdapter.RowHolder row = (RecyclerViewAdapter.RowHolder) holder;
        // Text is cleared because a recycled holder may still show an earlier poster.
        if (!(item instanceof PosterItem)) {
            row.title.setText("");
            row.subtitle.setText("");
            return;
        }
        PosterItem poster = (PosterItem) item;
        StringBuilder posts = new StringBuilder();
        if (poster.comments != null) {
            for (Object post : poster.comments) {
                if (post instanceof PostItem) {
                    // The separator is added only before the second and later names, so posts "a"
                    // and "b" give "a, b"; entries that are not PostItem are skipped.
                    posts.append(posts.length() > 0 ? ", " : "").append(((PostItem) post).postName);
                }
            }
        }
        // For author "x" and tags "12", the title reads "x (12)".
        row.title.setText(poster.author + " (" + poster.tags + ")");
        row.subtitle.setText(posts);
        row.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }
}

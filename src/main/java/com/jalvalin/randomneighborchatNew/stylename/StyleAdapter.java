/*
 * Binds a list of purchasable name styles to plain TextView rows built in code, one row per style.
 * Each bind writes the label, resets the colour and applies the style's properties through
 * StyleDataHolder. It then sets a click handler that passes that row's style to the listener. The
 * list is held as given, so a change to it shows only after the caller notifies the adapter.
 */
package com.jalvalin.randomneighborchatNew.stylename;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvalin.randomneighborchatNew.retrofitmodels.StyleResponse;

import java.util.List;

/**
 * The name styles that can be bought: each row shows the user's nickname in that style, with its
 * name and cost in coins. A tap hands the style to the listener.
 */
public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(StyleResponse.Style style);
    }

    private final Context context;
    private final String nickName;
    private final List<StyleResponse.Style> styles;
    private final OnItemClickListener listener;

    public StyleAdapter(Context context, String nickName, List<StyleResponse.Style> styles, OnItemClickListener listener) {
        this.context = context;
        this.nickName = nickName;
        this.styles = styles;
        this.listener = listener;
    }

    @NonNull
    @Override
    public StyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Padding is in pixels and the size in scaled pixels, as these TextView setters take them.
        view.setPadding(16, 16, 16, 16);
        view.setTextSize(18);
        return new StyleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StyleViewHolder holder, int position) {
        StyleResponse.Style style = styles.get(position);
        // For nickname "Sam" and style "Gold" costing 50, the row reads "Sam  (Gold, 50)".
        holder.name.setText(nickName + "  (" + style.getStyleName() + ", " + style.getCoinCost() + ")");
        // Rows are recycled, and applyNameStyle leaves the colour alone for a value it cannot
        // parse, so without this reset a row could keep the colour of the style it showed before.
        holder.name.setTextColor(holder.defaultTextColors);
        StyleDataHolder.applyNameStyle(holder.name, style.getStyleProperties());
        // The lambda captures this position's style, so a tap reports the style the row shows now.
        holder.name.setOnClickListener(v -> listener.onItemClick(style));
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    public static class StyleViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        private final ColorStateList defaultTextColors;

        public StyleViewHolder(TextView view) {
            super(view);
            name = view;
            // Captured before any style is applied, so it holds the view's own colours for the
            // reset in onBindViewHolder.
            defaultTextColors = view.getTextColors();
        }
    }
}

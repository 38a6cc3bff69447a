/*
 * Supplies a list view with consent-SDK ad providers, turning each item into a row whose text is
 * the provider's name.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.ads.consent.AdProvider;

import java.util.List;

/** The rows of ConsentForEEA's provider list: each shows the provider's name in the given text view. */
public class AdProviderAdapter extends ArrayAdapter<AdProvider> {
    private final int textViewResourceId;

    public AdProviderAdapter(Context context, int resource, int textViewResourceId, List<AdProvider> providers) {
        super(context, resource, textViewResourceId, providers);
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates or reuses the row and fills the text view with the item's
        // toString; the next line then overwrites that text with getName.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(textViewResourceId)).setText(getItem(position).getName());
        return row;
    }
}

/*
 * ArrayAdapter for daily deal rows. Each row is inflated fresh from the given layout, its text is
 * set up as a single-line, endlessly repeating marquee, and its status icon is set to the expired
 * drawable. Item data is never written into the row; the text is cleared when the position holds a
 * non-null DailyDealItem.
 */
package com.jalvalin.randomneighborchatNew.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.models.DailyDealItem;

import java.util.concurrent.CopyOnWriteArrayList;

public class CustomAdapterDailyDeals extends ArrayAdapter<DailyDealItem> {
    public final int resource;
    /**
     * This is the same list handed to ArrayAdapter, and getView reads it directly.
     */
    public final CopyOnWriteArrayList items;
    public final Context context;

    public CustomAdapterDailyDeals(@NonNull Context context, int resource, int textViewResourceId, @NonNull CopyOnWriteArrayList<DailyDealItem> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.resource = resource;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final CopyOnWriteArrayList items = this.items;
        final Context context = this.context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so every call inflates a new row from resource.
        View view = inflater.inflate(resource, parent, false);

        AppCompatTextView tv_daily_deal_content = view.findViewById(R.id.textview_dailydealContent);
        AppCompatImageView iv_active_expire = view.findViewById(R.id.iv_activeexpire);

        tv_daily_deal_content.setMarqueeRepeatLimit(-1);
        tv_daily_deal_content.setSingleLine(true);
        tv_daily_deal_content.setHorizontallyScrolling(true);
        tv_daily_deal_content.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Marquee scrolling runs only while the view is selected, so selecting it starts the
        // scroll; a repeat limit of -1 repeats without end.
        tv_daily_deal_content.setSelected(true);

        try {
            ((DailyDealItem) items.get(position)).getClass();
            tv_daily_deal_content.setText(null);
        } catch (Exception e){}

        try {
            ((DailyDealItem) items.get(position)).getClass();
        } catch (Exception e){}
        // Every deal is shown as expired
        Glide.with(context).load(R.drawable.ic_action_expired).into(iv_active_expire);

        return view;
    }
}

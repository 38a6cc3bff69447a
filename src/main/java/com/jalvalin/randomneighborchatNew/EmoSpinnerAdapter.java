/*
 * Feeds a spinner with one image row per drawable resource id in the given array. The row count is
 * the array length, so an empty array shows no rows. Each row inflates emo_spinner_item, and Glide
 * loads emoticons[position] into that row's image view.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

public class EmoSpinnerAdapter extends BaseAdapter {

    public final int[] emoticons;
    public final LayoutInflater inflater;
    public final Context context;

    public EmoSpinnerAdapter(@NonNull Context context, @NonNull int[] emoticons) {
        this.context = context;
        this.emoticons = emoticons;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return emoticons.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on each call without a parent, so layout parameters that depend on
        // a parent are not applied to the row's root view.
        View view = inflater.inflate(R.layout.emo_spinner_item, null);

        AppCompatImageView appCompatImageView = view.findViewById(R.id.imageSpinnerEmos);
        // Glide loads the resource asynchronously and ties the load to this context's lifecycle; a
        // position outside the array throws before any load starts.
        Glide.with(context)
                .load(emoticons[position])
                .into(appCompatImageView);

        return view;
    }
}

package com.jalvalin.randomneighborchatNew.emojiold;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * Grid adapter that shows one image per drawable resource id in emojiResIds. getItem returns null
 * and getItemId returns 0, so callers must look up emojiResIds by position.
 */
public class EmoGridViewAdapter extends BaseAdapter {

    public final Context context;
    public final int[] emojiResIds;

    public EmoGridViewAdapter(@NonNull Context context, @NonNull int[] emojiResIds) {
        this.context = context;
        this.emojiResIds = emojiResIds;
        LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return emojiResIds.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final Context context = this.context;
        final AppCompatImageView imageView;
        if (convertView == null) {
            imageView = new AppCompatImageView(context);
            imageView.setAdjustViewBounds(true);
            // Fixed 100×100 cells with 8-pixel padding; these values are raw pixels, not dp.
            imageView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            // Recycled views are assumed to be the AppCompatImageView built above.
            imageView = (AppCompatImageView) convertView;
        }
        Glide.with(context)
                .load(emojiResIds[position])
                .into(imageView);
        return imageView;
    }
}

/*
 * Glide target that applies the loaded drawable as the toolbar logo at the given size. When the
 * load is cleared, it puts the placeholder back.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class MainActivity2$31 extends CustomTarget<Drawable> {
    public final MainActivity2 activity;
    public MainActivity2$31(MainActivity2 activity, int width, int height){
        super(width,height);
        this.activity=activity;
    }
    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        activity.toolbar.setLogo(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        activity.toolbar.setLogo(placeholder);
    }
}

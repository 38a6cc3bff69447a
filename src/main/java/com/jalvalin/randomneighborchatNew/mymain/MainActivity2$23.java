/*
 * Glide target that applies the loaded drawable as the toolbar logo at the width and height given
 * to the constructor. When the load is cleared, it restores the placeholder.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class MainActivity2$23 extends CustomTarget<Drawable> {
    public final MainActivity2 activity;
    public MainActivity2$23(MainActivity2 activity, int width, int height){
        super(width,height);
        this.activity=activity;
    }
    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // Any exception from setLogo is swallowed, so a failed logo update leaves the old logo and
        // does not crash.
        try {
            activity.toolbar.setLogo(resource);
        }catch (Exception e){
        }
    }

    /**
     * Replaces the logo with the placeholder once Glide clears this load.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        activity.toolbar.setLogo(placeholder);
    }
}

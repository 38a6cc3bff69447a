/*
 * Glide target that applies the loaded drawable as the toolbar logo at the requested size. When
 * the load is cleared, it restores the placeholder.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class MainActivity2$25 extends CustomTarget<Drawable> {
    public final MainActivity2 activity;
    public MainActivity2$25(MainActivity2 activity, int width, int height){
        super(width,height);
        this.activity=activity;
    }
    @Override
    public void onResourceReady( Drawable resource,  Transition<? super Drawable> transition) {
        // Exceptions from setLogo are caught and ignored, so a failure leaves the current logo in
        // place.
        try {
            activity.toolbar.setLogo(resource);
        }catch (Exception e){
        }
    }

    /**
     * Replaces the logo with the placeholder so the toolbar no longer holds the cleared drawable.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        activity.toolbar.setLogo(placeholder);
    }
}

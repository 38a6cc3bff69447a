/*
 * Sets the image Glide loaded as the toolbar logo, then attaches a ClickAction built with code 0
 * to every ImageView inside the toolbar. When the load is cleared, the logo is replaced with the
 * placeholder.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class MainActivity2$1 extends CustomTarget<Drawable> {
    public final MainActivity2 activity;
    public MainActivity2$1(MainActivity2 activity,int width,int height){
        super(width,height);
        this.activity=activity;
    }
    @Override
    public void onResourceReady( Drawable resource,@Nullable Transition<? super Drawable> transition) {
        activity.toolbar.setLogo(resource);
        // This runs after setLogo because the toolbar's logo ImageView only exists once a logo has
        // been set. Any other ImageView child of the toolbar also gets the listener.
        int childCount = activity.toolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = activity.toolbar.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setOnClickListener(new ClickAction(this, 0));
            }
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        activity.toolbar.setLogo(placeholder);
    }
}

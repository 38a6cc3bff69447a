/*
 * Glide target that receives a bitmap decoded at the requested size and shows it as RoomActivity's
 * action bar logo.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class RoomActivity$2 extends CustomTarget<Bitmap> {
    public final RoomActivity activity;
    /**
     * width and height are the pixel size that Glide decodes the bitmap to for this target.
     */
    public RoomActivity$2(RoomActivity roomActivity, int width, int height) {
        super(width, height);
        this.activity = roomActivity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        Bitmap bitmap = resource;
        activity.getSupportActionBar().setLogo(new BitmapDrawable(activity.getResources(), bitmap));
    }

    /**
     * Nothing is undone when the load is cleared, so the logo set earlier stays in place.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }

}

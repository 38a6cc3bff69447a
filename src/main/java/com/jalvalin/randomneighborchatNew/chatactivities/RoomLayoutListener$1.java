/*
 * Glide target used by RoomLayoutListener. Once the bitmap has been decoded at the size the
 * listener measured, it becomes the background of the activity's background view, which is reached
 * through the listener's activity field. Clearing the load leaves the current background
 * unchanged.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class RoomLayoutListener$1 extends CustomTarget<Bitmap> {

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        layoutListener.activity.binding.backgroundView.setBackground(new BitmapDrawable(layoutListener.activity.getResources(), resource));
    }

    @Override
    public void onLoadCleared(@org.jetbrains.annotations.Nullable Drawable placeholder) {
    }



    public final RoomLayoutListener layoutListener;
    public RoomLayoutListener$1(RoomLayoutListener layoutListener, int width, int height) {
        super(width, height);
        this.layoutListener = layoutListener;
    }
}

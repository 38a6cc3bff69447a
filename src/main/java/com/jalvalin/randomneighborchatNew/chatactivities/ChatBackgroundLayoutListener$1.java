package com.jalvalin.randomneighborchatNew.chatactivities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** @noinspection NullableProblems*/
class ChatBackgroundLayoutListener$1 extends CustomTarget<Bitmap> {
    /**
     * Kept only to reach the activity for the background view and resources.
     */
    public final ChatBackgroundLayoutListener parent;
    public ChatBackgroundLayoutListener$1(ChatBackgroundLayoutListener layoutListener, int width, int height) {
        super(width, height);
        this.parent = layoutListener;
    }
    /**
     * Sets the loaded bitmap as the background view's background.
     */
    @Override
    public void onResourceReady(@NonNull Bitmap bitmap,  @Nullable Transition<? super Bitmap> transition) {

        parent.activity.binding.backgroundView.setBackground(new BitmapDrawable(parent.activity.getResources(), bitmap));
    }
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}

/*
 * Glide target that loads a bitmap at the width and height given to the constructor and sets it as
 * the room activity's action bar logo. Clearing the load does nothing, so the last logo stays in
 * place.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class RoomAvatarTarget extends CustomTarget<Bitmap> {
    public final RoomActivityUser activity;

    public RoomAvatarTarget(RoomActivityUser activity, int width, int height) {
        super(width, height);
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The logo is wrapped in a BitmapDrawable with the activity's resources so it scales for
        // the screen density. getSupportActionBar() is used without a check, so the activity needs
        // an action bar by the time the load completes.
        activity.getSupportActionBar().setLogo(new BitmapDrawable(activity.getResources(), resource));
    }

    @Override public void onLoadCleared(@org.jetbrains.annotations.Nullable Drawable placeholder) {}
}

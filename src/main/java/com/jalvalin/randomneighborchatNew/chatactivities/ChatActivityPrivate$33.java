/*
 * Glide target that receives a Bitmap sized to the width and height given to the constructor and
 * passes it to ChatActivityPrivate.setAvatarBitmap. onLoadCleared is empty, so this target
 * releases nothing when Glide clears it.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class ChatActivityPrivate$33 extends CustomTarget<Bitmap> {

    public ChatActivityPrivate$33(ChatActivityPrivate chatActivityPrivate, int i, int i2) {
        super(i, i2);
        this.activity = chatActivityPrivate;
    }

    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        ChatActivityPrivate.setAvatarBitmap(this.activity, resource);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
    public final ChatActivityPrivate activity;
}

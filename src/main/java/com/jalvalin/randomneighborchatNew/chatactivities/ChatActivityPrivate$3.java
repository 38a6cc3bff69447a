/*
 * Glide target identical to ChatActivityPrivate$2: it takes a bitmap decoded at the constructor's
 * fixed width and height and passes it to ChatActivityPrivate.setAvatarBitmap.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class ChatActivityPrivate$3 extends CustomTarget<Bitmap> {
   public final ChatActivityPrivate activity;

   public ChatActivityPrivate$3(ChatActivityPrivate activity, int width, int height) {
      super(width, height);
      this.activity = activity;
   }

   @Override
   public final void onLoadCleared(Drawable placeholder) {
   }

   @Override
   public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
      ChatActivityPrivate.setAvatarBitmap(this.activity, bitmap);
   }
}

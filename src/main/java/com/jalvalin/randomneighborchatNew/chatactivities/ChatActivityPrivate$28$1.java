/*
 * Glide target that sets the loaded bitmap as the background of the chat's backgroundView. It
 * reaches the activity through the ChatActivityPrivate$28 listener that started the load.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class ChatActivityPrivate$28$1 extends CustomTarget<Bitmap> {
   public final ChatActivityPrivate$28 parent;

   public ChatActivityPrivate$28$1(ChatActivityPrivate$28 parent, int width, int height) {
      super(width, height);
      this.parent = parent;
   }

   @Override
   public final void onLoadCleared(Drawable placeholder) {
   }

   @Override
   public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
      ChatActivityPrivate$28 layoutListener = this.parent;
      // Building the BitmapDrawable with the activity's Resources gives it the screen density used
      // for scaling.
      layoutListener.activity.binding.backgroundView.setBackground(new BitmapDrawable(layoutListener.activity.getResources(), bitmap));
   }
}

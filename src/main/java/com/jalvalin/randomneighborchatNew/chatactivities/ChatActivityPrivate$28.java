/*
 * Waits for the chat's backgroundView to be laid out, then loads the image file at filePath as a
 * bitmap sized to that view. It hands the bitmap to ChatActivityPrivate$28$1, which sets it as the
 * background.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.view.ViewTreeObserver;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

class ChatActivityPrivate$28 implements ViewTreeObserver.OnGlobalLayoutListener {
   public final ChatActivityPrivate activity;
   public final String filePath;

   public ChatActivityPrivate$28(ChatActivityPrivate activity, String filePath) {
      this.activity = activity;
      this.filePath = filePath;
   }

   // Loads the background image at the view's laid-out size, then stops listening
   @Override
   public final void onGlobalLayout() {
      ChatActivityPrivate chatActivity = this.activity;
      // Before the first layout these sizes would be 0, which is why the load runs from a layout
      // callback.
      int height = chatActivity.binding.backgroundView.getHeight();
      int width = chatActivity.binding.backgroundView.getWidth();
      File file = new File(this.filePath);
      // Skipping both the memory and disk caches makes each load decode the file anew, so a file
      // replaced at the same path is not shown stale; the application context keeps the load from
      // being tied to the activity's lifecycle.
      RequestBuilder<Bitmap> builder = Glide.with(chatActivity.getApplicationContext()).asBitmap().load(file)
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
      builder.into(new ChatActivityPrivate$28$1(this, width, height));
      chatActivity.binding.backgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
   }
}

/*
 * One-shot layout listener. It waits until the background view has been laid out, then loads the
 * file at imagePath through Glide at that view's size. RoomLayoutListener$1 then sets the loaded
 * image as the view's background.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

class RoomLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RoomActivityUser activity;
    public final String imagePath;

    public RoomLayoutListener(RoomActivityUser activity,String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void onGlobalLayout() {
        // The size is read inside the layout callback because both values are 0 before the first
        // layout pass. The listener removes itself once the load has started, so later layout
        // passes do not start another load.
        int height = activity.binding.backgroundView.getHeight();
        int width = activity.binding.backgroundView.getWidth();

        File imageFile = new File(imagePath);
        // Memory and disk caching are both turned off, so each load decodes the file again and
        // picks up new contents written to the same path.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(activity.getApplicationContext())
                .asBitmap()
                .load(imageFile)
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
        // Build and execute the custom target load
        requestBuilder.into(new RoomLayoutListener$1(this, width, height));

        // IMPORTANT: Remove the listener
        activity.binding.backgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}

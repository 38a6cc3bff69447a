/*
 * Loads a background image file into RoomActivity's backgroundView once the view has been laid
 * out. It waits for layout so that the request can use the view's measured size. It then starts a
 * Glide load into RoomActivity$22$1 and unregisters itself, so the load runs only once.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.Context;
import android.view.ViewTreeObserver;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

class RoomActivity$22 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RoomActivity activity;
    public final String filePath;

    public RoomActivity$22(RoomActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onGlobalLayout() {
        // The sizes are read here because a view reports 0 by 0 before layout. A 1080 by 1920 view
        // gets a target of 1080 by 1920.
        int targetHeight = activity.binding.backgroundView.getHeight();
        int targetWidth = activity.binding.backgroundView.getWidth();

        File file = new File(filePath);
        Context appContext = activity.getApplicationContext();
        // Memory and disk caches are skipped, so every load decodes the file at filePath again.
        // The application context ties the request to the app rather than to the activity.
        RequestBuilder<Bitmap> builder = Glide.with(appContext)
                .asBitmap()
                .load(file)
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
        RoomActivity$22$1 target = new RoomActivity$22$1(this, targetWidth, targetHeight);
        builder.into(target);
        // Removing the listener after the first pass stops a new load from starting on each later
        // layout change.
        activity.binding.backgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}

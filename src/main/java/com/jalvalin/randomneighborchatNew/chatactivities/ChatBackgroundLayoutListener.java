package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.Context;
import android.view.ViewTreeObserver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Waits for a layout pass so the background view has its real size. Before layout, width and
 * height are 0.
 */
class ChatBackgroundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RoomActivity activity;
    public final String filePath;

    public ChatBackgroundLayoutListener(RoomActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onGlobalLayout() {
        int targetHeight = activity.binding.backgroundView.getHeight();
        int targetWidth = activity.binding.backgroundView.getWidth();

        File file = new File(filePath);
        Context appContext = activity.getApplicationContext();
        RequestBuilder builder = Glide.f(appContext)
                .b()
                .I(file)
                .a(RequestOptions.E(true))
                .a(RequestOptions.C(DiskCacheStrategy.a));
        // Sized to the measured view, for example 1080 by 1920 pixels.
        ChatBackgroundLayoutListener$1 target = new ChatBackgroundLayoutListener$1(this, targetWidth, targetHeight);
        builder.F(target, builder);
        // Removes itself after the first pass, so the image loads once instead of on every layout.
        activity.binding.backgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}

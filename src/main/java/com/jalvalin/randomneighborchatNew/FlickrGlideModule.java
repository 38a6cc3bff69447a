/*
 * Configures Glide for the whole app. @GlideModule lets Glide's annotation processor find this
 * module, and applyOptions runs once when Glide initializes. It sets the memory cache, the disk
 * cache and the default options every load starts from.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

@GlideModule
public class FlickrGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply options to the builder here.

        // Cache size limit, used for both the memory cache and the disk cache.
        // Every 24 hrs the cache is invalidated through the signature key.
        long MY_MEMORY_CACHE_SIZE_BYTES = 1024 * 1024 * 20;
        // 1024 × 1024 × 20 = 20,971,520 bytes, so both caches hold at most about 20 MB.
        builder.setMemoryCache(new LruResourceCache(MY_MEMORY_CACHE_SIZE_BYTES));



        // Stores the disk cache in the app's internal cache directory, which the system may clear
        // when storage runs low.
        builder.setDiskCache(
                new InternalCacheDiskCacheFactory(context, MY_MEMORY_CACHE_SIZE_BYTES));

        // The signature is whole days since the epoch in UTC; for example, 172,800,000 ms /
        // 86,400,000 = 2. It is computed once in applyOptions, so the key stays the same for the
        // process's lifetime and changes only after a restart on a later day. Every image defaults
        // to a 200×200 center crop. PNG ignores the quality value, and DiskCacheStrategy.ALL keeps
        // both source and transformed data on disk.
        RequestOptions defaultOptions = (RequestOptions)
                new RequestOptions()
                        .signature( new ObjectKey(System.currentTimeMillis() / (24 * 60 * 60 * 1000)) )
                        .override(200, 200)
                        .centerCrop()
                        .set(BitmapEncoder.COMPRESSION_FORMAT, Bitmap.CompressFormat.PNG).set(BitmapEncoder.COMPRESSION_QUALITY, 100)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888)
                        .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888)
                        .skipMemoryCache(false)
                ;


        builder.setDefaultRequestOptions(defaultOptions);

    }
}

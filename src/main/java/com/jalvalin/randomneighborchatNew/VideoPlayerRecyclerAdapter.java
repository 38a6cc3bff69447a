/*
 * Shows a mixed list of video items and native ads from one shared list, choosing the row layout
 * by item type. getItemViewType maps a MediaObject to 6 and anything else to 0. onCreateViewHolder
 * inflates a video row for 6 and an ad row otherwise. onBindViewHolder repeats the type check to
 * cast the holder and the item.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoPlayerRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Raw list held by reference, not copied, so later edits by the caller change what is shown.
     */
    public final CopyOnWriteArrayList items;
    public final Context context;
    public final RequestManager requestManager;

    public VideoPlayerRecyclerAdapter(@NonNull Context context, int size,
                                      @NonNull CopyOnWriteArrayList<Object> items,
                                      @NonNull RequestManager requestManager) {

        this.context = context;
        this.items = items;
        this.requestManager = requestManager;

    }

    /**
     * Every item that is not a MediaObject, including a NativeAd, maps to 0. Type 0 rows are later
     * cast to NativeAd, so the list must hold only these two kinds.
     */
    @Override
    public int getItemViewType(int position) {

        if (items.get(position) instanceof NativeAd) {
            return 0;
        } else if (items.get(position) instanceof MediaObject) {

            return 6;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Only type 6 gets the video layout; type 0 and any other value get the medium ad layout.
        switch (viewType) {
            case 6: {

                return new VideoPlayerViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_item_video_in_list,
                                parent,
                                false), viewType
                );
            }
            default: {

                View unifiedNativeAdLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.unified_ad_medium,
                        parent, false);
                return new UnifiedNativeAdViewHolder(unifiedNativeAdLayoutView);
            }
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CopyOnWriteArrayList mediaObjects = items;
        int itemViewType = getItemViewType(position);
        // For example, a MediaObject at position 2 gives type 6 and binds through
        // VideoPlayerViewHolder, while a NativeAd there gives 0 and is set on the TemplateView.
        if (itemViewType == 6) {
            ((VideoPlayerViewHolder) holder).onBind(mediaObjects.get(position), requestManager, itemViewType);
        } else {
            NativeAd nativeAd = (NativeAd) mediaObjects.get(position);
            ((UnifiedNativeAdViewHolder) holder).adView.setNativeAd(nativeAd);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

}

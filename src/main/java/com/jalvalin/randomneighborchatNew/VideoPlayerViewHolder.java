/*
 * Holds the views of one row in the video list. The constructor finds the row's widgets only for
 * view type 6 and leaves every field null for other types. onBind stores the Glide request manager
 * and tags the item view with this holder, which VideoPlayerRecyclerView.playVideo reads back. For
 * MediaObject items of type 6 it also fills the title, poster name, rating and thumbnail.
 */
package com.jalvalin.randomneighborchatNew;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

public class VideoPlayerViewHolder extends RecyclerView.ViewHolder {


    public  AppCompatTextView title;
    public  FrameLayout mediaContainer;
    public  AppCompatTextView posterName;
    public AppCompatImageView thumbnail, volumeControl;
    public  ProgressBar progressBar;
    public RequestManager glideRequestManager;
    public RatingBar ratingMedia;
    public View rootView;

    public VideoPlayerViewHolder(@NonNull View itemView, int o_type) {


        super(itemView);

        // Type 6 is the only type that looks up views, and onBind checks the same value before
        // touching them.
        switch (o_type) {
            case 6 :
                rootView = itemView;
                mediaContainer = (FrameLayout) itemView.findViewById(R.id.media_container);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                title = itemView.findViewById(R.id.title);
                progressBar = itemView.findViewById(R.id.progressBar);
                volumeControl = itemView.findViewById(R.id.volume_control);
                posterName = itemView.findViewById(R.id.posterName);
                ratingMedia = itemView.findViewById(R.id.rating_media);
                break;
            default:
                break;
        }
    }

    /**
     * Shows one video row (title, poster, rating, placeholder thumbnail) and tags the row with this
     * holder, which the player view reads back when the row comes to play.
     */
    public void onBind(Object item, RequestManager requestManager, int o_type) {
        glideRequestManager = requestManager;
        // The tag and request manager are set before the type check, so rows of other types still
        // carry this holder.
        itemView.setTag(this);
        if (o_type != 6 || !(item instanceof MediaObject)) {
            return;
        }
        MediaObject mediaObject = (MediaObject) item;
        title.setText(mediaObject.postName);
        posterName.setText(mediaObject.name);
        // postRate is parsed as a float. Text that does not parse, or null, gives a rating of 0.
        try {
            ratingMedia.setRating(Float.parseFloat(mediaObject.postRate));
        } catch (Exception e) {
            ratingMedia.setRating(0f);
        }
        // A plain background fills the thumbnail, which stays visible until the player reaches
        // READY and hides it.
        requestManager.load(R.drawable.white_background).into(thumbnail);
    }
}

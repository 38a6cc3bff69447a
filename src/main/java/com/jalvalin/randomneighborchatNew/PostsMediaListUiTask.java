/*
 * UI-thread task for PostsMediaList: mode 0 resets the list and builds a fresh adapter, and every
 * other mode hides the progress bar. PostsMediaListCallback posts it through runOnUiThread with
 * modes 1 and 2.
 */
package com.jalvalin.randomneighborchatNew;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.CopyOnWriteArrayList;

public final class PostsMediaListUiTask implements Runnable{
    public final int mode;
    public final PostsMediaList list;
    public PostsMediaListUiTask(PostsMediaList list,int mode){
        this.mode=mode;
        this.list=list;
    }
    @Override
    public final void run() {
         switch (mode){
             case 0:
                 // Clearing keeps the same list object that the recycler view and the new adapter
                 // will share. A new list is made only when none exists yet.
                 if (list.mediaObjects != null) {
                     list.mediaObjects.clear();
                 } else {
                     list.mediaObjects = new CopyOnWriteArrayList<>();
                 }
                 if (list.progressBar != null) {
                     list.progressBar.setVisibility(View.VISIBLE);
                 } else {
                     // progressBar is looked up once and cached on the activity. Modes 1 and 2 use
                     // it without a null check, so it must be set before they run.
                     list.progressBar = (ContentLoadingProgressBar)list.findViewById(R.id.progressbar_loading_medialist);
                     list.progressBar.setVisibility(View.VISIBLE);
                 }
                 list.recyclerView.setMediaObjects(list.mediaObjects);
                 // These defaults apply to every later load made through this RequestManager,
                 // showing a white background both while loading and on error.
                 RequestOptions options = new RequestOptions().placeholder(R.drawable.white_background).error(R.drawable.white_background);
                 RequestManager manager = Glide.with(list);
                 synchronized (manager) {
                     manager.applyDefaultRequestOptions(options);
                 }
                 // The adapter is stored on list.adapter, which PostsMediaListCallback uses to
                 // report inserted rows.
                 VideoPlayerRecyclerAdapter adapter = list.adapter = new VideoPlayerRecyclerAdapter(list, 6, list.mediaObjects, manager);
                 list.recyclerView.setAdapter(adapter);
                 break;
             case 1:
                 list.progressBar.setVisibility(View.GONE);
                 break;
             default:
                 list.progressBar.setVisibility(View.GONE);
                 break;
         }
    }
}

/*
 * Builds the video list screen in code: a FrameLayout with the VideoPlayerRecyclerView filling it
 * and a centred loading bar. It then posts the list request on the shared Volley queue, with one
 * PostsMediaListCallback serving as both the success and the error listener. onMediaLoaded hides
 * the loading state through a PostsMediaListUiTask and, when there are videos, starts the AdMob
 * initializer. loadNativeAds builds the AdLoader at most once per screen, with a
 * PostsMediaListCallback as the native ad listener. showNativeAds splices whatever ads sit in
 * nativeAds into mediaObjects, spaced by mediaCount.
 */
package com.jalvalin.randomneighborchatNew;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video list of the media share tab: asks the server for the shared videos ("medialist") and
 * plays them one row at a time in a VideoPlayerRecyclerView, with native ads between the rows
 * once the videos are there.
 */
public class PostsMediaList extends AppCompatActivity {

    /** The views of this screen; mainLayout anchors the snackbars of the billing messages. */
    public static final class Binding {
        public final FrameLayout mainLayout;

        Binding(FrameLayout mainLayout) {
            this.mainLayout = mainLayout;
        }
    }

    public Binding binding;
    public VideoPlayerRecyclerView recyclerView;
    public ContentLoadingProgressBar progressBar;
    public VideoPlayerRecyclerAdapter adapter;
    /**
     * Raw list that first holds the videos; showNativeAds inserts NativeAd objects into it, so
     * readers must not assume every entry is a video.
     */
    public CopyOnWriteArrayList mediaObjects = new CopyOnWriteArrayList<>();
    /**
     * Stays null until assigned; showNativeAds and onDestroy both treat null as having no ads.
     */
    public CopyOnWriteArrayList nativeAds;
    /**
     * Non-null once loading has been started, which is what keeps loadNativeAds from building a
     * second loader.
     */
    public AdLoader adLoader;
    /**
     * Number of videos; it sets how many ads are requested and how far apart they sit, and 0 skips
     * ads entirely.
     */
    public int mediaCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout mainLayout = new FrameLayout(this);
        recyclerView = new VideoPlayerRecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new VerticalSpacingItemDecorator(10));
        mainLayout.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ContentLoadingProgressBar loading = new ContentLoadingProgressBar(this);
        loading.setId(R.id.progressbar_loading_medialist);
        // Added after the list, so the bar is drawn on top of it, centred by Gravity.CENTER.
        mainLayout.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(mainLayout);
        binding = new Binding(mainLayout);

        ((SocketInstance) getApplication()).container.repository.messageEvent.observe(this, new SnackbarObserver(this, 0));

        // Mode 0 runs inline because onCreate is already on the main thread; onMediaLoaded posts
        // mode 1 with runOnUiThread instead.
        new PostsMediaListUiTask(this, 0).run();
        PostsMediaListCallback callback = new PostsMediaListCallback(this);
        // The request carries no body parameters; the same callback object handles the answer and
        // any Volley error.
        VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(new StringRequest(Request.Method.POST,
                "https://media-server.example/gcm_server_php/get_posts_media_list.php", callback, callback));
    }

    /** The videos are in (mediaCount of them): hides the loading bar and starts the ads. */
    public void onMediaLoaded() {
        runOnUiThread(new PostsMediaListUiTask(this, 1));
        // With no videos, AdMob is not initialized and no ads are asked for.
        if (mediaCount > 0) {
            PostsMediaListCallback callback = new PostsMediaListCallback(this);
            runOnUiThread(() -> MyAdmobInitializer.getInstance(this).initialize(this, callback, callback));
        }
    }

    public synchronized void loadNativeAds() {
        // Returns once a loader exists or the activity is gone, so ads are requested at most once
        // and never against a destroyed context.
        if (adLoader != null || isDestroyed()) {
            return;
        }
        adLoader = new AdLoader.Builder(this, getString(R.string.medialistfragment_nativead))
                .forNativeAd(new PostsMediaListCallback(this)).build();
        // Asks for mediaCount / 5 ads, clamped to between 1 and 5: 3 videos give 0 and then 1, 12
        // give 2, and 40 give 8, capped at 5.
        adLoader.loadAds(MyAdmobInitializer.getInstance(this).adRequest, Math.min(5, Math.max(1, mediaCount / 5)));
    }

    /** Puts one loaded ad after every few videos. */
    public synchronized void showNativeAds() {
        if (nativeAds == null || nativeAds.isEmpty()) {
            return;
        }
        // Spacing is videos per ad, at least 1: 12 videos and 2 ads give a step of 6.
        int step = Math.max(1, mediaCount / nativeAds.size());
        int position = step;
        for (Object ad : nativeAds) {
            // An index equal to the size is still allowed, because add then appends at the end;
            // only positions past the end stop the loop.
            if (position > mediaObjects.size()) {
                break;
            }
            mediaObjects.add(position, (NativeAd) ad);
            // The +1 skips over the ad just inserted. With step 6, the first ad goes to index 6
            // and the second to 13, so each ad still follows six videos.
            position += step + 1;
        }
        // Every position after the first ad has shifted, so the whole list is refreshed.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if (nativeAds != null) {
            // Each loaded ad is destroyed before super.onDestroy to release what the ad holds.
            for (Object ad : nativeAds) {
                ((NativeAd) ad).destroy();
            }
        }
        super.onDestroy();
    }
}

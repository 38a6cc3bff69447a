/*
 * Drives loading on the PostsMediaList screen. Once the ads SDK is ready it starts native ad
 * loading, collects the native ads that arrive, and turns the media-list response into MediaObject
 * rows. Every response path, success or failure, sets mediaCount and calls onMediaLoaded. The
 * progress bar is hidden through PostsMediaListUiTask on the UI thread.
 */
package com.jalvalin.randomneighborchatNew;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PostsMediaListCallback implements MyAdmobInitializer.AdInitializationListener,
        MyAdmobInitializer.AdAlreadyInitializedListener,
        NativeAd.OnNativeAdLoadedListener,
        Response.Listener,
        Response.ErrorListener{
    public final PostsMediaList list;
    public PostsMediaListCallback(PostsMediaList context){
        this.list=context;
    }
    @Override
    public void onAdAlreadyInitialized() {
        // Both readiness callbacks lead to the same ad load, so ads start whether initialization
        // completes now or had already finished.
        list.loadNativeAds();
    }

    @Override
    public void onAdInitialized(InitializationStatus initializationStatus) {
        list.loadNativeAds();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        list.runOnUiThread(new PostsMediaListUiTask(list, 2));
        list.mediaCount = 0;
        list.onMediaLoaded();
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        try {
            // Ads are kept only while the activity is alive and not being recreated. nativeAds is
            // created on first use.
            if (!list.isDestroyed() && !list.isFinishing() && !list.isChangingConfigurations()) {
                if (list.nativeAds == null) {
                    list.nativeAds = new CopyOnWriteArrayList<>();
                }
                list.nativeAds.add(nativeAd);
                // showNativeAds waits until the loader has finished its whole batch, so it runs
                // once with every ad rather than after each one.
                if (!list.adLoader.isLoading()) {
                    list.showNativeAds();
                }
            } else {
                // the screen is going away, release every loaded ad
                nativeAd.destroy();
                CopyOnWriteArrayList nativeAds = list.nativeAds;
                if (nativeAds != null && nativeAds.size() > 0) {
                    for (NativeAd loadedAd : (CopyOnWriteArrayList<NativeAd>) list.nativeAds) {
                        loadedAd.destroy();
                    }
                }
                list.nativeAds.clear();
                // nativeAds is set to null so that a later ad load starts a fresh list.
                list.nativeAds = null;
            }
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onResponse(Object response) {
        String body = (String) response;
        // The progress bar is hidden before parsing begins, whatever the outcome of the parse.
        list.runOnUiThread(new PostsMediaListUiTask(list, 1));
        try {
            JSONObject mediaList = new JSONObject(body).getJSONObject("medialist");
            // Rows are added only when medialist.qstatus is exactly "success". Any other value
            // sets mediaCount to 0.
            if (mediaList.getString("qstatus").equals("success")) {
                JSONArray results = mediaList.getJSONArray("qresults");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject item = results.getJSONObject(i);
                    MediaObject object = new MediaObject();
                    object.id = item.getString("id");
                    object.postName = item.getString("postname");
                    // These reads keep no value, but getString throws on a missing key. An item
                    // lacking any of these fields therefore stops the loop and reaches the catch.
                    item.getString("postdesc");
                    item.getString("postowner");
                    item.getString("posttype");
                    // the server sends UTF-8 text that was read as CP1252
                    object.name = new String(item.getString("name").getBytes("CP1252"), StandardCharsets.UTF_8);
                    item.getString("rank");
                    item.getString("activitylevel");
                    item.getString("device_id");
                    // The video URL is built from the id alone, so id "42" gives a path ending in
                    // "/42.mp4".
                    object.mediaUrl = "https://media-server.example/gcm_server_php/PostsMedia/WW/mp4/" + object.id + ".mp4";
                    object.postRate = item.getString("postrate");
                    list.mediaObjects.add(object);
                    // Position i matches the row's index only when mediaObjects was empty before
                    // the loop, which is how PostsMediaListUiTask mode 0 leaves it.
                    list.adapter.notifyItemInserted(i);
                }
                // Three parsed items give a mediaCount of 3. An empty result array gives 0.
                if (list.mediaObjects.size() != 0 && !("" + list.mediaObjects.size()).equals("") && !TextUtils.isEmpty("" + list.mediaObjects.size())) {
                    list.mediaCount = list.mediaObjects.size();
                    list.onMediaLoaded();
                } else {
                    list.mediaCount = 0;
                    list.onMediaLoaded();
                }
            } else {
                list.mediaCount = 0;
                list.onMediaLoaded();
            }
        } catch (Exception e) {
            // Items added before a failing one stay in mediaObjects and in the adapter, while
            // mediaCount is reset to 0.
            list.mediaCount = 0;
            list.onMediaLoaded();
        }
    }
}

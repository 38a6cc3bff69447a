/*
 * Handles the rooms list screen's events for a RoomsListFragment. A tapped room opens
 * RoomActivity, either directly or through an interstitial, depending on the activity's no-ads
 * flag. A loaded native ad is stored on the fragment, or destroyed if the activity is going away.
 * A successful rooms response is parsed by RoomsListStep 16 on a background thread, after which
 * RoomsListRunnable task 1 moves to the UI thread to reload the list and then save it offline. A
 * failed response only reloads the list on the UI thread.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.chatactivities.RoomActivity;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.mymain.MainActivityTask;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance can act as both the success and the error listener of a request; RoomsListRunnable
 * task 5 passes two instances for this.
 */
public final class RoomsListCallback implements NativeAd.OnNativeAdLoadedListener, RecyclerViewAdapter.ObjectListOnClickItemListener, Response.Listener, Response.ErrorListener {
    public final RoomsListFragment fragment;

    public RoomsListCallback(final RoomsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final Object mObj) {
        final Fragment fragment = this.fragment;
        // Taps on anything other than a RoomList, such as an ad row, do nothing.
        if (mObj instanceof RoomList) {
            final MainActivity2 activity = (MainActivity2) fragment.getActivity();
            final RoomList room = (RoomList) mObj;
            final String roomId = room.roomId;
            final String roomName = room.roomName;
            final String roomIcon = room.roomIcon;
            final String members = room.members;
            synchronized (activity) {
                final Intent intent = new Intent(activity.context, RoomActivity.class);
                intent.setPackage("com.jalvalin.randomneighborchatNew");
                intent.putExtra("roomid", roomId);
                intent.putExtra("roomname", roomName);
                intent.putExtra("roomicon", roomIcon);
                intent.putExtra("roommembers", members);
                intent.putExtra("intitysouce", "A");
                final Boolean noAdsSubscribed = activity.noAdsSubscribed;
                // A null noAdsSubscribed counts as not subscribed, so the room then opens through
                // startActivityWithInterstitial.
                if (noAdsSubscribed != null && noAdsSubscribed) {
                    Log.d("MainActivity2", "Subscribed to No Ads.");
                    // Subscribers get MainActivityTask 3 posted to the UI thread, and the room
                    // then starts with no interstitial.
                    activity.runOnUiThread(new MainActivityTask(activity, 3));
                    activity.context.startActivity(intent);
                } else {
                    Log.d("MainActivity2", "No Subscription to No Ads");
                    activity.startActivityWithInterstitial(GCMIntentService.pendingRetryCountF, "exitFromRoomActivityCount", intent);
                }
            }
        }
    }

    @Override
    public final void onNativeAdLoaded(final NativeAd nativeAd) {
        final RoomsListFragment fragment = this.fragment;
        // This flag is cleared before anything else, so it is reset even when the rest of the
        // method throws.
        fragment.adRequested = false;
        final String tag = fragment.TAG;
        Log.d(tag, "AdLoaded");
        try {
            // requireActivity throws if the fragment is detached, and a null stored ad throws in
            // the destroy branch. Both land in the catch and are only logged; in that case the new
            // ad is not kept.
            if (fragment.requireActivity().isDestroyed() || fragment.requireActivity().isFinishing() || fragment.requireActivity().isChangingConfigurations()) {
                nativeAd.destroy();
                fragment.nativeAd.destroy();
            } else {
                fragment.nativeAd = nativeAd;
                // The list is refreshed only when the loader has no load still running.
                if (!fragment.adLoader.isLoading()) {
                    fragment.refreshAds();
                }
            }
        } catch (Exception e) {
            Log.d(tag, "NativeAd:Exception:" + e.getMessage());
        }
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        fragment.requireActivity().runOnUiThread(new RoomsListRunnable(fragment, 0));
    }

    @Override
    public final void onResponse(final Object response) {
        final String responseText = (String) response;
        final RoomsListFragment fragment = this.fragment;
        // A single-thread executor runs the two tasks in submission order, so parsing finishes
        // before task 1 posts the reload. shutdown still lets both queued tasks run, then ends the
        // thread. A new executor is created for every response.
        final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
        mExecutorService.submit(new com.jalvalin.randomneighborchatNew.RoomsListStep(16, fragment, responseText));
        mExecutorService.submit(new RoomsListRunnable(fragment, 1));
        mExecutorService.shutdown();
    }
}

/*
 * One callback object for the room list screen: it opens rooms on click, handles Volley responses
 * and receives native ads for RoomsListFragmentUser. A click on a RoomListUser builds a
 * RoomActivityUser intent with the room id, name and members. For no-ads subscribers that intent
 * starts directly, and for everyone else it goes through the activity's interstitial path. A
 * server response is handled on a single-thread executor, with the response parsed before the
 * follow-up task. Errors and loaded ads are passed to the fragment's tasks and ad display.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.RecyclerViewAdapter;
import com.jalvalin.randomneighborchatNew.RoomListUser;
import com.jalvalin.randomneighborchatNew.chatactivities.RoomActivityUser;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.mymain.MainActivityTask;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RoomsListCallbacks implements
        RecyclerViewAdapter.ObjectListOnClickItemListener,
        Response.Listener<String>,
        Response.ErrorListener,
        NativeAd.OnNativeAdLoadedListener
{

    public final RoomsListFragmentUser fragment;

    public RoomsListCallbacks(RoomsListFragmentUser fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(Object object) {
        // Any other object type is ignored.
        if (object instanceof RoomListUser) {
            // Requires the fragment to be attached to a MainActivity2.
            MainActivity2 activity = (MainActivity2) fragment.getActivity();
            RoomListUser user = (RoomListUser) object;
            String roomId = user.roomId;
            String roomName = user.roomName;
            String roomMembers = user.members;
            // Locks the activity while noAdsSubscribed is read and the room activity is started.
            synchronized (activity) {
                Intent intent = new Intent(activity.context, RoomActivityUser.class);
                intent.setPackage("com.jalvalin.randomneighborchatNew");
                intent.putExtra("roomid", roomId);
                intent.putExtra("roomname", roomName);
                intent.putExtra("roommembers", roomMembers);
                Boolean noAdsSubscribed = activity.noAdsSubscribed;
                // Null counts as not subscribed.
                if (noAdsSubscribed != null && noAdsSubscribed) {
                    Log.d("MainActivity2", "Subscribed to No Ads.");
                    activity.runOnUiThread(new MainActivityTask(activity, 3));
                    activity.context.startActivity(intent);
                } else {
                    // Without the No Ads subscription the room is opened through the ad flow
                    Log.d("MainActivity2", "No Subscription to No Ads");
                    activity.startActivityWithInterstitial(GCMIntentService.pendingRetryCountG, "exitFromURoomActivityCount", intent);
                }
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (fragment.getActivity() != null) {
            // RoomsListTask 6 runs on the UI thread only while the fragment is attached.
            fragment.getActivity().runOnUiThread(new RoomsListTask(fragment, 6));
        }

    }


    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Cleared first, so a new ad load can start even if this ad is discarded below.
        fragment.adsInitializing = false;

        Log.d(fragment.tag, "AdLoaded");

        try {
            // The ad is dropped when there is no activity or it is destroyed, finishing or being
            // recreated.
            if (fragment.getActivity() == null || fragment.requireActivity().isDestroyed() || fragment.requireActivity().isFinishing()
                    || fragment.requireActivity().isChangingConfigurations()) {
                nativeAd.destroy();
                fragment.nativeAd.destroy();
                return;
            }

            fragment.nativeAd = nativeAd;

            // Shown only when the loader has no further ads pending.
            if (!fragment.adLoader.isLoading()) {
                fragment.displayNativeAd();
            }

        }
        catch (Exception e) {
            Log.d(fragment.tag, "NativeAd:Exception:" + e.getMessage());
        }

    }

    @Override
    public void onResponse(String response) {

        // With one thread, FragmentTaskRunnable 8 with the response runs strictly before
        // RoomsListTask 1. shutdown lets both queued tasks finish, then ends the thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new FragmentTaskRunnable(fragment, response, 8));
        executorService.submit(new RoomsListTask(fragment, 1));
        executorService.shutdown();


    }

}

/*
 * Handles two buttons of MediaShareFragment. Action 0 shows a sync progress dialog and queues a
 * request for the posts, with MediaShareCallback instances 0 and 1 receiving the outcome. Any
 * other action opens the PostsMediaList screen, behind an interstitial unless the user has the
 * no-ads subscription.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.jalvalin.randomneighborchatNew.PostsMediaList;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.mymain.MainActivityTask;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

public final class MediaShareClickListener implements View.OnClickListener{
    
    private final MediaShareFragment fragment;
    private final int action;

    public MediaShareClickListener(MediaShareFragment fragment, int action){
        this.action=action;
        this.fragment=fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action){
            default:{
                // Assumes the fragment sits in a MainActivity2; any other host throws
                // ClassCastException.
                MainActivity2 activity=(MainActivity2) fragment.getActivity();
                Intent intent = new Intent(activity.context, PostsMediaList.class);
                // Limiting the intent to the app's own package keeps it from resolving to another
                // app.
                intent.setPackage("com.jalvalin.randomneighborchatNew");
		        // A null noAdsSubscribed falls to the interstitial branch, just like false.
		        if (activity.noAdsSubscribed != null && activity.noAdsSubscribed) {
                    Log.d("MainActivity2", "Subscribed to No Ads.");
                    activity.runOnUiThread(new MainActivityTask(activity,3));
                    activity.context.startActivity(intent);
                }else {
                    Log.d("MainActivity2", "No Subscription to No Ads");
                    // Both the intent and the counter key are handed over, so starting
                    // PostsMediaList is left to startActivityWithInterstitial.
                    activity.startActivityWithInterstitial(GCMIntentService.pendingRetryCountJ,"exitFromPostActivityCount", intent);
                }
                break;
            }
            case 0:{
                //Load posts from the server
                MediaShareFragment fragment=this.fragment;
                CommonUtilities.showProgressDialog(fragment.context,fragment.dialog,R.string.SyncInProgress_PD, 0.5F);
                VolleySingleton.getInstance(fragment.context.getApplicationContext()).requestQueue.add(new MediaShareFragment$5(1,"https://api.chatservice.example/gcm_server_php/getPosts.php",new MediaShareCallback(fragment,0),
                        new MediaShareCallback(fragment,1)));
            }
        }
    }


}

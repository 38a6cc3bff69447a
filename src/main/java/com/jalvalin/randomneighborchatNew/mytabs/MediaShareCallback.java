/*
 * Acts as the Volley success and error listener and as the native-ad listener for
 * MediaShareFragment, with the type given at construction choosing the branch. Success type 0
 * handles the post-count reply, type 3 the posters list, and every other type the posts list.
 * Error type 1 tells the user to retry, while every other type just refreshes the adapter. A
 * loaded ad is kept only while the host activity is alive.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("NullableProblems")
public final class MediaShareCallback implements Response.Listener, Response.ErrorListener, NativeAd.OnNativeAdLoadedListener {
    public final int type;
    public final MediaShareFragment fragment;

    public MediaShareCallback(MediaShareFragment mediaShareFragment, int type) {
        this.type = type;
        this.fragment = mediaShareFragment;
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        switch (type) {
            case 1:
                CommonUtilities.dismissDialog(fragment.getActivity(), fragment.dialog);
                Toast.makeText(fragment.context, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
                break;
            case 4:
            default:
                // Any other error type, including 4 used for the posters request, falls back to
                // refreshing the adapter with the data already held.
                fragment.updateAdapter();
                break;
        }
    }

    @Override
    public void onResponse(Object objResponse) {
        // Responses are cast to String, so these listeners must be attached to requests that
        // deliver text bodies.
        String response = (String) objResponse;
        switch (type) {
            case 0:
                CommonUtilities.dismissDialog(fragment.getActivity(), fragment.dialog);
                try {
                    // The body must be a bare integer. A non-numeric reply lands in the catch and
                    // shows the retry message. A count of 0 or less opens the purchase screen and
                    // anything higher starts a new post; for example, 3 is appended to the label
                    // after a colon and leads to createNewPost.
                    int count = Integer.parseInt(response);
                    fragment.binding.postCountText.setText(fragment.context.getResources().getString(R.string.textView_mediashare_you_have) + ":" + count);
                    if (count <= 0) {
                        ((MainActivity2) fragment.getActivity()).openPurchaseScreen();
                    } else {
                        ((MainActivity2) fragment.getActivity()).createNewPost();
                    }
                } catch (Exception ex) {
                    Toast.makeText(fragment.context, R.string.pleaseTryAgain, Toast.LENGTH_LONG).show();
                }
                break;
            case 3: {
                // The executor's single thread runs JsonParseTask mode 0 to completion before
                // MediaShareTask step 2, which then posts the adapter refresh to the UI thread.
                ExecutorService tmpExecutorService = Executors.newSingleThreadExecutor();
                tmpExecutorService.submit(new JsonParseTask(fragment, response, 0));
                tmpExecutorService.submit(new MediaShareTask(fragment, 2));
                tmpExecutorService.shutdown();
                break;
            }

            default: {
                // Runs three steps strictly in order on one thread. It parses with mode 1, then
                // caches the posts through step 8 (the task's default branch), then runs step 0,
                // which requests the posters list.
                ExecutorService tmpExecutorService = Executors.newSingleThreadExecutor();
                tmpExecutorService.submit(new JsonParseTask(fragment, response, 1));
                tmpExecutorService.submit(new MediaShareTask(fragment, 8));
                tmpExecutorService.submit(new MediaShareTask(fragment, 0));
                tmpExecutorService.shutdown();
                break;
            }
        }
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        Log.d(fragment.TAG, "AdLoaded");
        try {
            Activity activity = fragment.getActivity();
            // The ad is kept only if the activity exists, is not finishing and is not being
            // recreated for a configuration change.
            if (!(activity == null || activity.isDestroyed() || activity.isFinishing()
                    || activity.isChangingConfigurations())) {
                fragment.nativeAd = nativeAd;
                fragment.initializingAds = false;
                // An AdLoader may still be delivering ads, so refreshAds runs only once loading
                // has finished.
                if (!fragment.adLoader.isLoading()) {
                    fragment.refreshAds();
                }
            } else {
                // Must call destroy on old ads when you are done with them,
                // otherwise you will have a memory leak.
                nativeAd.destroy();
                // Otherwise both the new ad and the one stored on the fragment are destroyed. Any
                // exception in this method is only logged.
                fragment.nativeAd.destroy();
            }
        } catch (Exception ex) {
            Log.d(fragment.TAG, "NativeAd:Exception:" + ex.getMessage());
        }
    }
}

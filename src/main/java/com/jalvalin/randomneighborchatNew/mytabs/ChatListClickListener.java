/*
 * Runs one of five fragment actions on a click, chosen by the mode fixed when the listener is
 * built. The actions are a sync that posts a Volley request, starting MainChatListFragment$12 or
 * $11, showing an interstitial ad that is already loaded, or opening the purchase screen. Every
 * action reads or changes state held on the shared MainChatListFragment.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.Context;
import android.view.View;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

public final class ChatListClickListener implements View.OnClickListener {

    public final MainChatListFragment fragment;
    public final int mode;

    public ChatListClickListener(MainChatListFragment mainChatListFragment, int mode) {
        this.fragment = mainChatListFragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        // Modes 0 to 3 pick their own actions. Any other value, negatives included, falls to the
        // purchase screen.
        switch (mode) {
            case 0: {
                // The loading message goes up before the request is queued, so it stays visible
                // while the call is in flight.
                fragment.showLoadingMessage(R.string.SyncInProgress_PD);
                fetchUsersByTopics();
                return;
            }
            case 1: {
                new MainChatListFragment$12(fragment).start();
                return;
            }
            case 2: {
                new MainChatListFragment$11(fragment).start();
                return;
            }
            case 3: {
                // Nothing happens until interstitialAd holds a loaded ad. The reward button is
                // hidden first, so it is gone while the ad is on screen.
                if (fragment.interstitialAd != null) {
                    fragment.binding.rewardAdButton.setVisibility(View.GONE);
                    fragment.interstitialAd.show(fragment.requireActivity(), fragment);
                }
                return;
            }
            default: {
                // The cast expects the host activity to be MainActivity2. Any other host throws
                // ClassCastException here.
                MainActivity2 mainActivity2 = (MainActivity2) fragment.getActivity();
                mainActivity2.openPurchaseScreen();
            }
        }
    }

    private void fetchUsersByTopics() {

        String url2 = "https://cgm.chat-service.example/gcm_server_php/getBulksMod.php";
        // MainChatListCallbacks modes 9 and 10 are passed to the request as its two callbacks. The
        // request then goes on the shared Volley queue.
        MainChatListFragment$18 request3 = new MainChatListFragment$18(
                1, url2, new MainChatListCallbacks(fragment, 9),
                new MainChatListCallbacks(fragment, 10));

        Context ctx = fragment.context;
        VolleySingleton volleySingleton = VolleySingleton.getInstance(ctx.getApplicationContext());
        com.android.volley.RequestQueue queue = volleySingleton.requestQueue;

        queue.add(request3);
    }
}

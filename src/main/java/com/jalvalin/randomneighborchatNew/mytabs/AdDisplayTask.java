/*
 * Runs in two stages chosen by action. With 0 it blocks for GCMIntentService.shortTimeoutMs, then
 * posts a new AdDisplayTask with action 1 to the activity's UI thread. Any other action hides the
 * fragment's loading indicator and shows its rewarded ad if one is loaded.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;

public final class AdDisplayTask implements Runnable  {

    private final MainChatListFragment$14 task;
    private final int action;

    public AdDisplayTask(MainChatListFragment$14 task,int action){
        this.action=action;
        this.task=task;
    }

    @Override
    public final void run() {
        switch (action) {
            default: {
                MainChatListFragment fragment=task.fragment;
                fragment.hideLoading();
                RewardedAd mRewardedAd=fragment.rewardedAd;
                if (mRewardedAd != null) {
                    mRewardedAd.show(fragment.requireActivity(), rewardItem -> {

                    });
                }
                break;
            }
            case 0: {
                MainChatListFragment$14 task=this.task;
                try {
                    // This blocks the current thread, so action 0 has to run off the UI thread; an
                    // interrupt just ends the wait early.
                    Thread.sleep(GCMIntentService.shortTimeoutMs);
                } catch (Exception ignored) {
                }
                task.fragment.requireActivity().runOnUiThread(new AdDisplayTask(task,1));
                break;
            }
        }
    }
}

/*
 * Handles LiveData changes for two fragments: task 0 starts a HistoryContactsFragment$2 thread for
 * each new String value, and any other taskId shows or hides MainChatListFragment's sliding view
 * according to a Boolean.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

public final class LiveDataObserver implements Observer {
    public final int taskId;
    public final Fragment fragment;

    public LiveDataObserver(Fragment fragment, int taskId) {
        this.taskId = taskId;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        switch (taskId) {
            case 0:
                String newText = (String) object;
                HistoryContactsFragment frag = (HistoryContactsFragment) fragment;
                // Each change starts a new HistoryContactsFragment$2 thread, which receives only
                // the fragment and not the new text.
                HistoryContactsFragment$2 backgroundTask = new HistoryContactsFragment$2(frag); 
                backgroundTask.start();   
                break;
            default:
                MainChatListFragment frag2 = (MainChatListFragment) fragment;
                Boolean visibility = (Boolean) object;
                // true makes the view visible and fades and slides it into place over 300 ms;
                // false fades it out, slides it down by its own height, and runs
                // ChatListTaskRunnable task 5 when the animation ends.
                if (visibility) {
                    frag2.binding.slidingView.setVisibility(View.VISIBLE);
                    frag2.binding.slidingView.animate()
                        .alpha(1.0f)
                        .translationY(0f)
                        .setDuration(300)
                        .start();
                } else {
                    frag2.binding.slidingView.animate()
                        .alpha(0.0f)
                        .translationY(frag2.binding.slidingView.getHeight())
                        .setDuration(300)
                        .withEndAction(new ChatListTaskRunnable(frag2, 5))
                        .start();
                }
        }
    }
}

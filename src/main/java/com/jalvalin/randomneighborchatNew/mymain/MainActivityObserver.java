/*
 * Reacts to LiveData changes for MainActivity2, and caseId fixes what each observer instance does.
 * Cases 0 to 2 refresh the message badge while holding a wake lock, which is acquired before the
 * update and released after it. Case 0 also posts "refresh" to
 * GCMIntentService.incomingRefreshEvent. Any other id treats the posted value as a string resource
 * id and shows that text in a short Snackbar.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.util.Log;

import com.google.android.material.snackbar.Snackbar;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.WakeLocker;

public final class MainActivityObserver implements androidx.lifecycle.Observer<Object> {
    public final int caseId;
    public final MainActivity2 activity;

    public MainActivityObserver(MainActivity2 ma, int id) {
        this.caseId = id;
        this.activity = ma;
    }

    @Override
    public final void onChanged(Object msgCount) {
        switch (caseId) {
            case 0 /* incoming-private-message */:
                WakeLocker.acquire(activity.context);
                GCMIntentService.incomingRefreshEvent.postValue("refresh");
                Log.d("MainActivity2", "observeIncomingMessageOnMainActivity2 from chat activity");
                activity.updateMessageBadge();
                WakeLocker.release();
                break;
            case 1:
                WakeLocker.acquire(activity.context);
                activity.updateMessageBadge();
                WakeLocker.release();
                break;
            case 2:
                WakeLocker.acquire(activity.context);
                activity.updateMessageBadge();
                WakeLocker.release();
                break;
            default /* display-message */:
                // The value must be an Integer here; any other type throws a ClassCastException.
                Snackbar.make(activity.binding.rootLayout, activity.getString(((Integer) msgCount).intValue()),
                        Snackbar.LENGTH_SHORT).show();
        }
    }
}

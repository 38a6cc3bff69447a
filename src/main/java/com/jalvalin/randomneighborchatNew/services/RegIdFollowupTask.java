/*
 * Runnable that builds a RegIdRenewalWorker from the context, the service's topicManager, the
 * email and the reg id, then calls renew with the FCM token.
 */
package com.jalvalin.randomneighborchatNew.services;

import android.content.Context;
import android.util.Log;

import com.jalvalin.randomneighborchatNew.topicmanagement.RegIdRenewalWorker;

public final class RegIdFollowupTask implements Runnable {
    public final GCMIntentService gcmService;
    public final Context context;
    public final String email;
    public final String regId;
    public final String fcmToken;
    public final int taskType;
    public RegIdFollowupTask(GCMIntentService gcmService, Context context, String email, String regId, String fcmToken, int taskType) {
        this.taskType = taskType;
        this.gcmService = gcmService;
        this.context = context;
        this.email = email;
        this.regId = regId;
        this.fcmToken = fcmToken;
    }

    @Override
    public final void run() {
        // Both branches build and renew the worker the same way. taskType 0 logs an update, and
        // any other value logs a registration.
        switch (taskType) {
            case 0:
                Log.d("REGID_FOLLOWUP", "RegIDRenewal:Update Done on server");
                RegIdRenewalWorker r = new RegIdRenewalWorker(this.context, gcmService.topicManager, this.email, this.regId);
                r.renew(this.fcmToken);
                break;
            default:
                Log.d("REGID_FOLLOWUP", "RegIDRenewal:Registration Done on server");
                RegIdRenewalWorker r1 = new RegIdRenewalWorker(this.context, gcmService.topicManager, this.email, this.regId);
                r1.renew(this.fcmToken);

        }
    }
}

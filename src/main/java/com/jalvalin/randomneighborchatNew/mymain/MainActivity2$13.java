/*
 * Runs once the main topic subscriptions finish, and counts logins in the default shared
 * preferences. On the first run it requests the 'all' topics, plus 'males' or 'females' topics
 * chosen by the static gender, then clears the first-run flag. On later runs it starts a
 * MainActivityTask with code 0 on a new thread each time the login count reaches a multiple of the
 * renewal interval.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.topicmanagement.FirebaseTopicRequester;
import com.jalvalin.randomneighborchatNew.topicmanagement.SubscriptionCallback;

class MainActivity2$13 implements SubscriptionCallback {
    public final MainActivity2 activity;
    public MainActivity2$13(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Log.d("REGID_FOLLOWUP", "initiateSubscriptionFlow:Subscription completed successfully for main topics.");
        boolean isFirstRun;

            // The renewal interval is read from a static field of GCMIntentService, so it holds
            // whatever value that field has when this callback fires.
            int regIdRenewalCount = GCMIntentService.maxListSize;
            Log.d("REGID_FOLLOWUP", "regIdRenewal count from server:" + regIdRenewalCount);

            // Use SharedPreferences to persist login count
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // The count is incremented and saved before the first-run branch, so the first run
            // also counts as login 1.
            int loginCount = prefs.getInt("login_count", 0);
            isFirstRun = prefs.getBoolean("is_first_run", true);
            loginCount++;
            Log.d("REGID_FOLLOWUP", "loginCount:" + loginCount);
            prefs.edit().putInt("login_count", loginCount).apply();


                // Only one of the two branches runs per call: either the topic requests or the
                // renewal check, never both.
                if (isFirstRun) {
                    Log.d("REGID_FOLLOWUP", "First run detected, calling firstRunMethod()");

                    FirebaseTopicRequester.requestTopics(
                            activity.context,
                            MainActivity2.userEmail,
                            MainActivity2.regId,
                            "all",
                            new MainActivity2$10());

                    // Only the exact strings "Male" and "Female" pick a gendered topic request;
                    // any other value sends just the 'all' request.
                    if (MainActivity2.gender.equals("Male")) {
                        FirebaseTopicRequester.requestTopics(
                                activity.context,
                                MainActivity2.userEmail,
                                MainActivity2.regId,
                                "males",
                                new MainActivity2$11());
                    } else if (MainActivity2.gender.equals("Female")) {
                        FirebaseTopicRequester.requestTopics(
                                activity.context,
                                MainActivity2.userEmail,
                                MainActivity2.regId,
                                "females",
                                new MainActivity2$12());
                    }


                    // After this is stored, the next call goes to the renewal branch.
                    prefs.edit().putBoolean("is_first_run", false).apply();
                } else {
                    // Trigger renewal logic
                    if (regIdRenewalCount != 0 && loginCount % regIdRenewalCount == 0) {
                        // The zero check on the line above prevents a modulo by zero. For example,
                        // with an interval of 3, logins 2 and 3 give 2%3 and 3%3; at 3 the count
                        // resets to 0, so the next login stores 1.
                        prefs.edit().putInt("login_count",0).apply();
                        Log.d("REGID_FOLLOWUP", "Renewal will be done");
                        new Thread(new MainActivityTask(activity,0)).start();
                    } else {
                        Log.d("REGID_FOLLOWUP", "No renewal yet");
                    }

          }


        }


}

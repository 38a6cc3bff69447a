/*
 * Sends LiveData updates to one of three handlers chosen by kind, and target holds whatever that
 * handler needs. Kind 0 reaches MainActivity through a GetMySharedPrefValues holder, stores a
 * non-null registration id there and raises its update flag. Kind 1 stores a Boolean on
 * MainActivity and may open the main screen. Any other kind copies a non-null string into static
 * fields of MainActivity2 and MainChatListFragment and posts target to MainActivity2.regIdEvent.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import android.util.Log;

import androidx.lifecycle.Observer;

import com.jalvalin.randomneighborchatNew.mytabs.MainChatListFragment;

public final class AdStateObserver implements Observer {

    public final Object target;
    public final int kind;

    @Override
    public final void onChanged(Object object) {
        switch (kind) {
            case 0: {
                String regId = (String)object;
                MainActivity.GetMySharedPrefValues prefVals = (MainActivity.GetMySharedPrefValues) target;
                prefVals.getClass();
                Log.d("FCM", "Observed new regID in MainActivity: " + regId);
                // A null emission is logged but leaves the stored id and the update flag
                // unchanged.
                if (regId != null) {
                    MainActivity activity = prefVals.activity;
                    activity.regId = regId;
                    activity.regIdUpdated = true;
                }
                return;
            }
            case 1: {
                Boolean bool = (Boolean)object;
                MainActivity activity = (MainActivity) target;
                activity.boolFlagB = bool;
                // Opens the main screen only when flag C is already set and the new value is
                // false; a true value is just recorded.
                if (activity.boolFlagC && !activity.boolFlagB) {
                    activity.launchMainScreen();
                }
                break;
            }
            default: {
                String regId = (String) object;
                if (regId != null) {
                    MainActivity2.regId = regId;
                    MainChatListFragment.gender = regId;
                    MainActivity2.regIdEvent.postValue((String) target);
                } else {
                    String userEmail = MainActivity2.userEmail;
                }
            }
        }
    }

    public AdStateObserver(Object object, int n) {
        this.kind = n;
        this.target = object;
    }

}

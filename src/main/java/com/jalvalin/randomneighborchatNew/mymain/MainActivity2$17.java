/*
 * Observes one subscription-status event per SubType and copies the result into the activity. It
 * sets the matching readiness flag on the activity, then removes itself so it reacts once. After
 * every change it checks all seven readiness flags, and when every one is true it posts the user's
 * email to the all-subscriptions endpoint with MainActivityCallbacks codes 7 and 8.
 */
package com.jalvalin.randomneighborchatNew.mymain;

import androidx.lifecycle.Observer;

import com.android.volley.Request;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent;

class MainActivity2$17 implements Observer<Boolean> {
    public final MainActivity2 activity;
    public final CommonUtilities.SubType subType;
    public final SingleMediatorLiveEvent liveEvent;
    public MainActivity2$17(MainActivity2 activity, CommonUtilities.SubType subType, SingleMediatorLiveEvent liveEvent) {
        this.activity = activity;
        this.subType = subType;
        this.liveEvent = liveEvent;
    }

    @Override
    public void onChanged(Boolean isSubscribed) {
        // A null value counts as not subscribed.
        boolean subscribed = isSubscribed != null && isSubscribed;
        // DISPLAYCOUNTRIES only marks readiness; SEARCHALLLIST keeps its state where the online tab's search reads it.
        switch (subType) {
            case SEARCHALLLIST:
                activity.chatOpened = true;
                activity.getSharedPreferences("myCurrentSubscriptions", 0).edit().putBoolean("searchinalllist", subscribed).apply();
                // Removing the observer after the first value keeps it from handling later values
                // of the same event.
                liveEvent.removeObserver(this);
                break;
            case DISPLAYCOUNTRIES:
                activity.permissionRequested = true;
                liveEvent.removeObserver(this);
                break;
            case PINME:
                activity.initialized = true;
                // Both branches store the value of subscribed, so the field ends up false for null
                // or false and true otherwise.
                if(!subscribed){
                    activity.pinMeSubscribed=false;
                }else{
                    activity.pinMeSubscribed=subscribed;
                }
                liveEvent.removeObserver(this);
                break;
            case NOTIFYWHENONLINE:
                activity.locationChecked = true;
                if(!subscribed){
                    activity.notifyWhenOnlineSubscribed=false;
                }else{
                    activity.notifyWhenOnlineSubscribed=subscribed;
                }
                liveEvent.removeObserver(this);
                break;
            case NOADS:
                activity.isStartup = true;
                if(!subscribed){
                    activity.noAdsSubscribed=false;
                }else{
                    activity.noAdsSubscribed=subscribed;
                }
                liveEvent.removeObserver(this);
                break;
            case HIDEME:
                activity.adsLoaded = true;
                if(!subscribed){
                    activity.hideMeSubscribed=false;
                }else{
                    activity.hideMeSubscribed=subscribed;
                }
                liveEvent.removeObserver(this);
                break;
            case CREATEROOM:
                activity.dialogShown = true;
                if(!subscribed){
                    activity.createRoomSubscribed=false;
                }else{
                    activity.createRoomSubscribed=subscribed;
                }
                liveEvent.removeObserver(this);
                break;
            // An unmatched SubType sets no flag and keeps the observer attached.
            default:
        }
        // The readiness flags are set by different observers, so the request goes out from
        // whichever observer sets the last one.
        if (activity.chatOpened&&activity.permissionRequested&&activity.initialized&&activity.locationChecked
                &&activity.isStartup&&activity.adsLoaded&&activity.dialogShown) {
            String url = "https://push.chatbackend.example/gcm_server_php/get_all_subscriptions_mod.php";
            // Code 7 is the success listener and code 8 the error listener.
            MainActivity2$18 stringRequest = new MainActivity2$18(Request.Method.POST, url,
                    new MainActivityCallbacks(activity,7),
                    new MainActivityCallbacks(activity,8));
            VolleySingleton.getInstance(activity.getApplicationContext()).requestQueue.add(stringRequest);
        }

    }
}

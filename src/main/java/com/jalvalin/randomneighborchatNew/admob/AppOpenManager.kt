/*
 * Loads an app open ad and shows it whenever the whole process comes to the foreground. In init it
 * registers for both activity callbacks and process lifecycle callbacks. The activity callbacks
 * keep currentActivity on the latest started or resumed activity, and the process onStart decides
 * whether to show the ad. loadAd requests an ad through AppOpenLoadCallback, which fills appOpenAd
 * and loadTime. AppOpenFullScreenCallback later clears the ad and reloads it, sharing the
 * companion flag and event.
 */
package com.jalvalin.randomneighborchatNew.admob

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.jalvalin.randomneighborchatNew.R
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate
import com.jalvalin.randomneighborchatNew.chatactivities.RoomActivity
import com.jalvalin.randomneighborchatNew.chatactivities.RoomActivityUser
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent

class AppOpenManager(private val app: SocketInstance) : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    var appOpenAd: AppOpenAd? = null
    private  lateinit var loadCallback: AppOpenLoadCallback
    private var currentActivity: Activity? = null
    /**
     * Holds the value of System.currentTimeMillis() from when the ad loaded; loadAd and onStart compare against it.
     */
    var loadTime: Long = 0

    companion object{
        @JvmField
        var isAdShowing =false
        @JvmField
        val adShowingEvent = SingleMediatorLiveEvent<Boolean>()
    }


    init {

        app.registerActivityLifecycleCallbacks(this)
        // ProcessLifecycleOwner calls onStart for the process as a whole, not for each activity,
        // so showing is tried on launch or on return from background.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Returns early while a stored ad is under 4 hours old; for example, an ad loaded 3 hours ago
     * gives 10800000 < 14400000, so nothing is requested.
     */
    fun loadAd() {
        // Do not load an ad while the loaded one is less than 4 hours old.
        if (appOpenAd != null && (System.currentTimeMillis() - loadTime) < 14400000) {
            return
        }
        loadCallback = AppOpenLoadCallback(this)
        val request = AdRequest.Builder().build()
        Log.d("AppOpenManager","LoadAppOpen")
        AppOpenAd.load(
            app, app.getString(R.string.app_open_ad), request, loadCallback)
    }
    override fun onResume(owner: LifecycleOwner) {
    }

    override fun onPause(owner: LifecycleOwner) {
    }

    override fun onCreate(owner: LifecycleOwner) {

    }




    override fun onDestroy(owner: LifecycleOwner) {

    }

    override fun onStop(owner: LifecycleOwner) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }
    override fun onActivityDestroyed(activity: Activity) {
        currentActivity = null
    }
    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        Log.d("AppOpenManager","$activity")
        when(currentActivity){
            is MainActivity2 -> {
                Log.d("AppOpenManager","MainActivity2")

            }
            is ChatActivityPrivate -> Log.d("AppOpenManager","ChatActivityPrivate")

            is RoomActivity -> Log.d("AppOpenManager","RoomActivity")

            is RoomActivityUser -> Log.d("AppOpenManager","RoomActivityUser")

            else -> {
            }
        }

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onStart(owner: LifecycleOwner) {

        // Shows only when no ad is on screen and the stored ad is fresh; an ad loaded 5 hours ago
        // fails this check, takes the else branch and is reloaded.
        if(!isAdShowing && appOpenAd != null && (System.currentTimeMillis() - loadTime) < 14400000){
            Log.e("AppOpenManager","Will show ad.")
            val fullScreenCallback = AppOpenFullScreenCallback(this)
            // Set before show so that dismissal clears the ad and starts the next load.
            appOpenAd?.fullScreenContentCallback = fullScreenCallback
            // With no current activity nothing is shown, and the ad stays stored for a later
            // start.
            currentActivity?.let {
                appOpenAd?.show(it)
            }
        }else {
            // Tells observers that no ad will cover the screen.
            adShowingEvent.postValue(false)
            Log.e("AppOpenManager","Can not show ad.")
            loadAd()

        }
        Log.e("AppOpenManager", "onStart")



    }



}

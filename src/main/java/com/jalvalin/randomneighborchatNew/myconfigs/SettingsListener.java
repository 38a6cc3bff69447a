/*
 * Serves as both the Volley callbacks for the sub_status request and the AdMob initialization
 * callbacks for SettingsActivity. Request results close the progress dialog, toast the outcome and
 * start a thread that calls loadBroadcastAd. Initialization results decide whether to load the
 * randomchat interstitial, whose ad id comes from a string resource.
 */
package com.jalvalin.randomneighborchatNew.myconfigs;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.chatactivities.AdapterReadyPredicate;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.util.Collection;

public final class SettingsListener implements Response.Listener, Response.ErrorListener, MyAdmobInitializer.AdInitializationListener, MyAdmobInitializer.AdAlreadyInitializedListener
{
    public SettingsListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        SettingsActivity settingsActivity = activity;
        CommonUtilities.dismissDialog(settingsActivity, settingsActivity.progressDialog);
        Toast.makeText(settingsActivity, R.string.errorOccurs, Toast.LENGTH_SHORT).show();
        // Failure still starts the ad thread, the same as success.
        new SettingsActivity$4(settingsActivity).start();
    }

    @Override
    public void onResponse(Object o) {
        String response = (String) o;
        SettingsActivity settingsActivity = activity;
        CommonUtilities.dismissDialog(settingsActivity, settingsActivity.progressDialog);
        Toast.makeText(settingsActivity, R.string.updatedPrmpt, Toast.LENGTH_SHORT).show();
        new SettingsActivity$3(settingsActivity).start();
    }

    @Override
    public void onAdInitializationFailed()
    {
        SettingsActivity settingsActivity = activity;
        // Even when initialization fails, the interstitial load is still attempted.
        Log.e(settingsActivity.logTag, "AdMob initialization failed.");
        AdSingleton.getInstance(settingsActivity)
                .loadInterstitial(settingsActivity.getString(R.string.interstitial_randomchat_adID));
    }

    @Override
    public void onAdAlreadyInitialized()
    {
        // Called when AdMob was set up earlier, so the interstitial is loaded straight away.
        AdSingleton.getInstance(activity).loadInterstitial(activity.getString(R.string.interstitial_randomchat_adID));
    }

    @Override
    public void onAdInitialized(InitializationStatus status)
    {

        SettingsActivity it = activity;
        Collection<AdapterStatus> statuses = status.getAdapterStatusMap().values();
        // The interstitial is loaded as soon as any adapter is ready
        boolean allAdapterReady = statuses.stream().anyMatch(new AdapterReadyPredicate(1));

        // An empty adapter map gives false, so nothing is loaded and only the error is logged.
        if (allAdapterReady) {
            AdSingleton.getInstance(it).loadInterstitial(it.getString(R.string.interstitial_randomchat_adID));

        } else {
            Log.e(it.logTag, "AdMob adapters are not ready.");
        }

    }

    /**
     * Set once in the constructor; every callback reads its dialog, log tag and strings from this
     * activity.
     */
    public final SettingsActivity activity;

}

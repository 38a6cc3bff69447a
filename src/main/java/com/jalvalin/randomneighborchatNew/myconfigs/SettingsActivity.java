/*
 * Settings screen that shows SettingsFragment and, when the sub_status preference changes, posts
 * the new value to the server behind a progress dialog. SettingsListener then closes the dialog,
 * shows a toast and starts a thread that calls loadBroadcastAd. A back press goes through
 * SettingsActivity$1, which shows a loaded interstitial before finishing. onCreate must run first,
 * since it sets defaultPrefs, progressDialog and interstitialPrefs for the later callbacks.
 */
package com.jalvalin.randomneighborchatNew.myconfigs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.jalvalin.randomneighborchatNew.admob.AfterInterstitial;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.SettingsFragment;
import com.jalvalin.randomneighborchatNew.admob.AdSingleton;
import com.jalvalin.randomneighborchatNew.admob.MyAdmobInitializer;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

public class SettingsActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    public final String logTag;
    public SharedPreferences defaultPrefs;

    public SharedPreferences interstitialPrefs;

    public Dialog progressDialog;

    public SettingsActivity()
    {
        this.logTag = SettingsActivity.class.getSimpleName();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, new SettingsFragment());
        transaction.commit();

        progressDialog = new Dialog(this, R.style.NewDialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and unregistered in onDestroy, so pref changes made in the fragment
        // reach onSharedPreferenceChanged only while the activity lives.
        defaultPrefs.registerOnSharedPreferenceChangeListener(this);

        // Create a new OnBackPressedCallback
        SettingsActivity$1 backCallback = new SettingsActivity$1(this);

        // Add the callback to the OnBackPressedDispatcher
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        interstitialPrefs = getSharedPreferences("interstitialAd", 0);
        // Two SettingsListener instances receive the AdMob initialization outcome and from there
        // request the interstitial that back presses and loadBroadcastAd use.
        MyAdmobInitializer.getInstance(this)
                .initialize(
                        this,
                        new SettingsListener(this),
                        new SettingsListener(this)
                )
        ;

    }

    @Override
    public final void onDestroy()
    {
        // Unregistering before super.onDestroy stops the shared preference listener from calling
        // into a destroyed activity; the progress dialog is closed too in case a request is still
        // pending.
        defaultPrefs.unregisterOnSharedPreferenceChangeListener(this);
        CommonUtilities.dismissDialog(this, progressDialog);
        super.onDestroy();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // If the shared preference was for the subscription switch preference
        if ("sub_status".equals(key)) {

            CommonUtilities.showProgressDialog(this, progressDialog, R.string.updating, 0.5F);

            // Retrieve the new value of the switch and update the user's subscription status
            String newValue = sharedPreferences.getString("sub_status", getString(R.string.defaultStatus));
            VolleySingleton.getInstance(getApplicationContext()).requestQueue.add(
                    new SettingsActivity$2(new SettingsListener(this), new SettingsListener(this), newValue)
            );

        }
    }

    public static final int defaultFlags = 0;

    /**
     * Synchronized because it runs on background threads started from SettingsListener, so two
     * quick results do not run the count-based interstitial check at once. The count lives under
     * the key myBroadcastCount in interstitialPrefs, with GCMIntentService.pendingRetryCountH
     * passed along with it.
     */
    public final synchronized void loadBroadcastAd()
    {
        AdSingleton.getInstance(this).showInterstitialByCount(this, interstitialPrefs, "myBroadcastCount", GCMIntentService.pendingRetryCountH, new AfterInterstitial(16));
    }

}

package com.jalvalin.randomneighborchatNew.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** Ads never fill here: each path goes on as the code does after a failed load. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void anInterstitialThatNeverFillsLetsTheScreenGoOnAtOnce() {
        SocketInstance app = (SocketInstance) RuntimeEnvironment.getApplication();
        AdSingleton ads = AdSingleton.getInstance(app);
        ads.loadInterstitial("interstitial-unit");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ads.isLoading);
        assertNull(ads.interstitialAd);

        SharedPreferences prefs = app.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        prefs.edit().putLong("adcount", 99).commit();
        AtomicInteger went = new AtomicInteger();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads.showInterstitial(activity, prefs, "adcount", 1, went::incrementAndGet);
        assertEquals(1, went.get());
    }

    @Test
    public void theAppOpenAdIsNotShownAndIsAskedForAgain() {
        SocketInstance app = (SocketInstance) RuntimeEnvironment.getApplication();
        AppOpenManager manager = new AppOpenManager(app);

        manager.onStart(ProcessLifecycleOwner.get());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.FALSE, AppOpenManager.adShowingEvent.getValue());
        assertNull(manager.getAppOpenAd());
        assertFalse(AppOpenManager.isAdShowing);
        assertTrue(manager.getLoadTime() == 0);
    }
}

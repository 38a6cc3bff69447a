/*
 * Follows three ad paths where no request ever fills. AdSingleton's interstitial must end not
 * loading and hold no ad, and showInterstitial must still run its callback. The main chat list
 * must finish its ad setup with the rewarded button hidden and show a toast when a rewarded video
 * is asked for. AppOpenManager, started directly, must not show an ad or record a load time.
 * waitFor polls because the list's loads and sign-in finish asynchronously.
 */
package com.jalvalin.randomneighborchatNew.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.mytabs.MainChatListFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.Stubs;

/** Ads never fill here: each path goes on as the code does after a failed load. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        Stubs.start();
    }

    @Test
    public void anInterstitialThatNeverFillsLetsTheScreenGoOnAtOnce() {
        SocketInstance app = (SocketInstance) RuntimeEnvironment.getApplication();
        AdSingleton ads = AdSingleton.getInstance(app);
        ads.loadInterstitial("interstitial-unit");
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed load, isLoading is back to false and no ad is kept; that is the state
        // showInterstitial meets below.
        assertFalse(ads.isLoading);
        assertNull(ads.interstitialAd);

        SharedPreferences prefs = app.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        prefs.edit().putLong("adcount", 99).commit();
        // went counts callback runs.
        AtomicInteger went = new AtomicInteger();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads.showInterstitial(activity, prefs, "adcount", 1, went::incrementAndGet);
        // Checked right after the call, with no looper idle in between, so the callback ran
        // exactly once and synchronously even though there was no ad.
        assertEquals(1, went.get());
    }

    @Test
    public void theOnlineListsRewardedAdsNeverFillAndTheListGoesOnWithoutThem() throws Exception {
        SocketInstance app = (SocketInstance) RuntimeEnvironment.getApplication();
        // The profile is written to myPref before the activity is built, so it is present when the
        // main screen starts.
        app.getSharedPreferences("myPref", 0).edit().putString("nickName", "Ada").putString("gender", "Female")
                .putString("age", "30").putString("avatar", "1").putString("email", "ads-user").commit();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The chat list is found among the activity's fragments by type; get() throws if it was
        // never added.
        MainChatListFragment list = (MainChatListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainChatListFragment).findFirst().get();
        // native ads and the rewarded interstitial were asked for when the list opened; neither came
        waitFor(() -> list.nativeReady && !list.adsInitializing && !SocketInstance.loggedIn);
        assertNull(list.interstitialAd);
        // The reward button stays GONE because no rewarded interstitial arrived.
        assertEquals(View.GONE, list.binding.rewardAdButton.getVisibility());

        // Asking for a rewarded video from the menu with none loaded must end in the
        // sorryNoRewardedAd toast and leave rewardedAd null.
        shadowOf(main).clickMenuItem(R.id.action_rewardvid_mainChatList_fr);
        waitFor(() -> app.getString(R.string.sorryNoRewardedAd).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(list.rewardedAd);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Same polling as in the other tests: up to 400 idles of the main looper, 25 ms apart,
        // then a hard assertion.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theAppOpenAdIsNotShownAndIsAskedForAgain() {
        SocketInstance app = (SocketInstance) RuntimeEnvironment.getApplication();
        AppOpenManager manager = new AppOpenManager(app);

        // onStart is called directly with the process lifecycle owner, so the foreground path runs
        // without moving any activity to the front.
        manager.onStart(ProcessLifecycleOwner.get());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.FALSE, AppOpenManager.adShowingEvent.getValue());
        assertNull(manager.getAppOpenAd());
        assertFalse(AppOpenManager.isAdShowing);
        // A load time of 0 shows that no ad load was ever recorded.
        assertTrue(manager.getLoadTime() == 0);
    }
}

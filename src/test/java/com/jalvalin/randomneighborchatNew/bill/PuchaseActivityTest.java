/*
 * Runs billing against PlayStore from stubs, which holds the owned purchases, and the backend from
 * Stubs.start(), whose purchases set lists the tokens the server accepts. Each test gets a fresh
 * user and a reset store, and the After step clears BillingDataSource.instance so the next test
 * builds a new billing source. Purchases are seeded before any activity is built, because building
 * the screen or the main screen is what makes billing look at owned purchases; waitFor then polls
 * until the server has verified and credited them. Later tests follow subscription state into
 * ChatRepository, the main screen, the inbox tab and the private chat, and buy a style with coins.
 */
package com.jalvalin.randomneighborchatNew.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.jalvalin.randomneighborchatNew.CreateRoom;
import com.jalvalin.randomneighborchatNew.MakePurchaseFragment;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.mytabs.IncomingMessagesFragment;
import com.jalvalin.randomneighborchatNew.stylename.StyleAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.PlayStore;
import stubs.Store;
import stubs.Stubs;

/**
 * The purchase screen against the store stand-in (stubs.PlayStore, named in robolectric.properties;
 * it answers unpaid) and the backend stand-in; the subscriptions that a test's own purchases set, as the
 * main screen and the chat read them; styles bought with coins on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PuchaseActivityTest {
    private static Backend backend;
    /**
     * A static counter gives each test its own email, so credits, purchases and tokens left on the
     * shared backend by earlier tests never match this user.
     */
    private static int next = 1;
    private Store.User me;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = Stubs.start();
    }

    @Before
    public void signedIn() {
        // Clears what earlier tests left in PlayStore, so that the flow count checked below covers
        // only this test's launch.
        PlayStore.reset();
        // Reads and writes of backend.store are made under its monitor, because other threads
        // serving requests may use it at the same time.
        synchronized (backend.store) {
            me = backend.store.userWithEmail("buyer-" + next++);
        }
        // Makes this user the app's current user before any screen or billing source is built.
        SocketInstance.currentUser.setEmail(me.email);
    }

    @After
    public void oneBillingSourcePerProcess() {
        // the app makes its billing source once per process; each test here is a new process
        BillingDataSource.instance = null;
    }

    @Test
    public void listsTheStoresCatalogueAndABuyEndsWithNothingGrantedAndTheScreenUsableAgain() throws Exception {
        ActivityController<PuchaseActivity> screen = Robolectric.buildActivity(PuchaseActivity.class).setup();
        PuchaseActivity activity = screen.get();
        RecyclerView list = ((MakePurchaseFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.purchase_fragment)).binding.recyclerView;
        // A RecyclerView creates no rows until it is measured and laid out; a 480 by 4000 size
        // lets rows up to position 6 exist, so findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idle();

        // row 1 is coins_100, row 6 ten_bulks_v_one (after the coins title, four coin packs and the bulks title)
        LinearLayout coins = (LinearLayout) list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("100 coins", ((TextView) coins.getChildAt(1)).getText().toString());
        LinearLayout row = (LinearLayout) list.findViewHolderForAdapterPosition(6).itemView;
        assertEquals("Ten bulks", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("$0.99", ((TextView) row.getChildAt(2)).getText().toString());
        // Child 3 of the row is its buy button; the click launches one billing flow.
        row.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, PlayStore.flows);
        BillingDataSource billing = BillingDataSource.instance;
        // purchaseInProgress returns to false once the unpaid result is handled, and no credit was
        // granted on the way.
        waitFor(() -> Boolean.FALSE.equals(billing.purchaseInProgress.getValue()));
        assertTrue(me.credits.isEmpty());
        // back on the screen, it asks the store for its purchases again (one that a test's own call set)
        PlayStore.own("ten_bulks_v_one", BillingClient.ProductType.INAPP, "token-later-" + me.email);
        synchronized (backend.store) {
            backend.store.purchases.add("token-later-" + me.email);
        }
        // Pausing and resuming reruns the screen's resume handling, which must find the newly
        // owned token and have it verified, granting the 10 bulks.
        screen.pause().resume();
        waitFor(() -> backend.store.credit(me, "no_of_bulks") == 10);
    }

    @Test
    public void aPurchaseTheServerVerifiesIsConsumedAndItsCreditsGranted() throws Exception {
        // The token is both owned in the store and listed as known to the server, so verification
        // succeeds.
        PlayStore.own("ten_bulks_v_one", BillingClient.ProductType.INAPP, "token-bulks-" + me.email);
        synchronized (backend.store) {
            backend.store.purchases.add("token-bulks-" + me.email);
        }

        Robolectric.buildActivity(PuchaseActivity.class).setup();

        waitFor(() -> backend.store.credit(me, "no_of_bulks") == 10);
        // The purchase was consumed after crediting, so the store no longer owns the token.
        assertFalse(PlayStore.owns("token-bulks-" + me.email));
    }

    @Test
    public void aPurchaseTheServerDoesNotKnowIsRefusedAndGrantsNothing() throws Exception {
        // This token is not added to backend.store.purchases, so the server refuses it.
        PlayStore.own("ten_bulks_v_one", BillingClient.ProductType.INAPP, "token-forged-" + me.email);

        Robolectric.buildActivity(PuchaseActivity.class).setup();

        BillingDataSource billing = BillingDataSource.instance;
        // The SKU settles as unpurchased, while the token stays owned and nothing is credited.
        waitFor(() -> billing.skuLiveData.get("ten_bulks_v_one").getValue() == BillingDataSource.SkuState.SKU_STATE_UNPURCHASED);
        assertTrue(PlayStore.owns("token-forged-" + me.email));
        assertTrue(me.credits.isEmpty());
    }

    @Test
    public void coinsBoughtInTheStoreAreAddedToTheBalance() throws Exception {
        PlayStore.own("coins_100", BillingClient.ProductType.INAPP, "token-coins-" + me.email);
        synchronized (backend.store) {
            backend.store.purchases.add("token-coins-" + me.email);
        }

        Robolectric.buildActivity(PuchaseActivity.class).setup();

        // Crediting coins_100 must raise this new user's balance to 100.
        waitFor(() -> me.coins == 100);
    }

    @Test
    public void aVerifiedNoAdsSubscriptionIsAcknowledgedAndTurnsNoAdsOn() throws Exception {
        PlayStore.own("noads_weekly", BillingClient.ProductType.SUBS, "token-noads-" + me.email);
        synchronized (backend.store) {
            backend.store.purchases.add("token-noads-" + me.email);
        }
        ChatRepository repository = ((SocketInstance) RuntimeEnvironment.getApplication()).container.repository;
        // It starts false, so the later TRUE proves that this purchase turned it on.
        assertEquals(Boolean.FALSE, repository.noAdsState.getValue());

        Robolectric.buildActivity(PuchaseActivity.class).setup();

        waitFor(() -> Boolean.TRUE.equals(repository.noAdsState.getValue()));
        // The subscription ends up acknowledged rather than consumed, so the SKU state is
        // purchased and acknowledged.
        assertEquals(BillingDataSource.SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED,
                BillingDataSource.instance.skuLiveData.get("noads_weekly").getValue());
    }

    @Test
    public void subscriptionsTheStoreHoldsReachTheMainScreenItsSyncAndTheChat() throws Exception {
        // Three subscriptions are bought; pin-at-top is not, which the checks below rely on.
        for (String sku : new String[]{"noads_weekly", "notify_when_online_monthly", "create_weekly_group"}) {
            PlayStore.own(sku, BillingClient.ProductType.SUBS, "token-" + sku + "-" + me.email);
            synchronized (backend.store) {
                backend.store.purchases.add("token-" + sku + "-" + me.email);
            }
        }
        Store.User partner;
        synchronized (backend.store) {
            partner = backend.store.userWithEmail("partner-" + me.email);
        }
        partner.name = "Partner";
        Application app = signedInOnTheMainScreen();
        // the billing source that the app made at its start finds the purchases and has the server verify them
        ChatRepository repository = ((SocketInstance) app).container.repository;
        waitFor(() -> Boolean.TRUE.equals(repository.noAdsState.getValue()) && Boolean.TRUE.equals(repository.notifyState.getValue())
                && Boolean.TRUE.equals(repository.createRoomState.getValue()));
        // The pin subscription was not bought, so its state stays false.
        assertFalse(repository.pinState.getValue());

        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Building the main screen syncs subscriptions to the user record on the backend: the two
        // bought ones become 1, and the unbought pin stays 0.
        waitFor(() -> me.subscriptions.getOrDefault("noads", 0) == 1 && me.subscriptions.getOrDefault("notifywhenonline", 0) == 1);
        assertEquals(Integer.valueOf(0), me.subscriptions.getOrDefault("pinmeattop", 0));
        // with no ads the inbox tab builds no native ad loader once ads may load
        waitFor(() -> main.mobileAdsInitialized && inbox(main) != null && inbox(main).noAds);
        assertEquals(null, inbox(main).adLoader);
        // With the create-room subscription held, startCreateRoom opens CreateRoom for a result.
        main.startCreateRoom();
        assertEquals(CreateRoom.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        Intent intent = new Intent(app, ChatActivityPrivate.class).putExtra("regid", "tok-p").putExtra("name", "Partner")
                .putExtra("email", partner.email).putExtra("age", "30").putExtra("gender", "Male").putExtra("loclat", "")
                .putExtra("loclong", "").putExtra("avatar", "1").putExtra("rank", "0").putExtra("activitylevel", "0")
                .putExtra("deviceid", "dev-p");
        ChatActivityPrivate chat = Robolectric.buildActivity(ChatActivityPrivate.class, intent).setup().get();
        // The chat sees the user as subscribed, so the notify menu item opens the status dialog
        // with the partner's name.
        assertTrue(chat.isSubscribed());
        shadowOf(chat).clickMenuItem(R.id.action_notifyme_fr);
        assertEquals(app.getString(R.string.chooseNotificationStatus) + " Partner",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void aStyleCostingMoreCoinsThanTheBalanceIsRefusedThenBoughtOnceTheCoinsSuffice() throws Exception {
        // 30 coins cannot pay the 50 that Gold costs, so the first round must fail.
        me.coins = 30;
        Application app = signedInOnTheMainScreen();
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Without no-ads, the inbox tab builds its native ad loader; the test waits for it before
        // opening the styles.
        waitFor(() -> main.mobileAdsInitialized && inbox(main) != null && inbox(main).adLoader != null);
        // Round 0 fails and keeps 30 coins; then 30 more are added, making 60, so round 1 buys
        // Gold (style 2) and leaves 60 - 50 = 10.
        for (int paid = 0; paid < 2; paid++) {
            main.binding.openStylesButton.performClick();
            RecyclerView styles = ShadowDialog.getLatestDialog().findViewById(R.id.styles_recycler_view);
            // Three styles are listed, with Gold at position 1.
            waitFor(() -> styles.getAdapter().getItemCount() == 3);
            styles.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            styles.layout(0, 0, 480, 2000);
            // Gold costs 50 coins
            ((StyleAdapter.StyleViewHolder) styles.findViewHolderForAdapterPosition(1)).name.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            int message = paid == 0 ? R.string.purchase_failure_message
                    : R.string.purchase_success_message;
            waitFor(() -> app.getString(message).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(paid == 0 ? 30 : 10, me.coins);
            assertEquals(paid == 1, me.styles.contains(2));
            me.coins += paid == 0 ? 30 : 0;
        }
    }

    private static IncomingMessagesFragment inbox(MainActivity2 main) {
        // Returns null until the inbox tab's fragment has been added, which is why callers wait
        // for it to be non-null.
        return (IncomingMessagesFragment) main.getSupportFragmentManager().findFragmentByTag("f3");
    }

    /** The user as the launcher leaves them for the main screen, on a device installed from the Play Store. */
    private Application signedInOnTheMainScreen() {
        // The user is marked registered on the backend before the main screen is built.
        me.registered = true;
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("myPref", 0).edit().putString("nickName", "Buyer").putString("gender", "Female")
                .putString("age", "28").putString("avatar", "1").putString("email", me.email).putString("regid", "tok")
                .putString("deviceid", "dev-" + me.email).commit();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), new LinkProperties());
        // Records com.android.vending as both the installing and the initiating package, as a Play
        // Store install does.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        return app;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 idles of the main looper, 25 ms apart, then a hard assertion, so a condition
        // that never holds fails the test after about ten seconds.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}

package com.jalvalin.randomneighborchatNew.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.jalvalin.randomneighborchatNew.MakePurchaseFragment;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.ChatRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.PlayStore;
import stubs.Store;
import stubs.Stubs;

/**
 * The purchase screen against the store stand-in (stubs.PlayStore, named in robolectric.properties;
 * it answers unpaid) and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PuchaseActivityTest {
    private static Backend backend;
    private static int next = 1;
    private Store.User me;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = Stubs.start();
        PlayStore.sell("ten_bulks_v_one", BillingClient.ProductType.INAPP, "Ten bulks", "$0.99");
        PlayStore.sell("coins_100", BillingClient.ProductType.INAPP, "100 coins", "$1.99");
        PlayStore.sell("noads_weekly", BillingClient.ProductType.SUBS, "No ads", "$0.49");
    }

    @Before
    public void signedIn() {
        PlayStore.reset();
        synchronized (backend.store) {
            me = backend.store.userWithEmail("buyer-" + next++);
        }
        SocketInstance.currentUser.setEmail(me.email);
    }

    @After
    public void oneBillingSourcePerProcess() {
        // the app makes its billing source once per process; each test here is a new process
        BillingDataSource.instance = null;
    }

    @Test
    public void listsTheStoresProductsAndABuyStartsAFlowThatGrantsNothing() throws Exception {
        PuchaseActivity activity = Robolectric.buildActivity(PuchaseActivity.class).setup().get();
        RecyclerView list = ((MakePurchaseFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.jalvalin.randomneighborchatNew.R.id.purchase_fragment)).binding.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idle();

        // row 6 is ten_bulks_v_one (after the coins title, four coin packs and the bulks title)
        LinearLayout row = (LinearLayout) list.findViewHolderForAdapterPosition(6).itemView;
        assertEquals("Ten bulks", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("$0.99", ((TextView) row.getChildAt(2)).getText().toString());
        row.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, PlayStore.flows);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(me.credits.isEmpty());
    }

    @Test
    public void aPurchaseTheServerVerifiesIsConsumedAndItsCreditsGranted() throws Exception {
        PlayStore.own("ten_bulks_v_one", BillingClient.ProductType.INAPP, "token-bulks-" + me.email);
        synchronized (backend.store) {
            backend.store.purchases.add("token-bulks-" + me.email);
        }

        Robolectric.buildActivity(PuchaseActivity.class).setup();

        waitFor(() -> backend.store.credit(me, "no_of_bulks") == 10);
        assertFalse(PlayStore.owns("token-bulks-" + me.email));
    }

    @Test
    public void aPurchaseTheServerDoesNotKnowIsRefusedAndGrantsNothing() throws Exception {
        PlayStore.own("ten_bulks_v_one", BillingClient.ProductType.INAPP, "token-forged-" + me.email);

        Robolectric.buildActivity(PuchaseActivity.class).setup();

        BillingDataSource billing = BillingDataSource.instance;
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

        waitFor(() -> me.coins == 100);
    }

    @Test
    public void aVerifiedNoAdsSubscriptionIsAcknowledgedAndTurnsNoAdsOn() throws Exception {
        PlayStore.own("noads_weekly", BillingClient.ProductType.SUBS, "token-noads-" + me.email);
        synchronized (backend.store) {
            backend.store.purchases.add("token-noads-" + me.email);
        }
        ChatRepository repository = ((SocketInstance) RuntimeEnvironment.getApplication()).container.repository;
        assertEquals(Boolean.FALSE, repository.noAdsState.getValue());

        Robolectric.buildActivity(PuchaseActivity.class).setup();

        waitFor(() -> Boolean.TRUE.equals(repository.noAdsState.getValue()));
        assertEquals(BillingDataSource.SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED,
                BillingDataSource.instance.skuLiveData.get("noads_weekly").getValue());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}

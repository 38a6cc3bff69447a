/*
 * Stand-in for Play Billing's store: the Play Store app that the real billing client
 * (com.android.billingclient 5.1.0, class BillingClientImpl) talks to, which no machine here has. A
 * Robolectric shadow of that class, named in src/test/resources/robolectric.properties. The
 * store answers unpaid: it lists the app's catalogue (CATALOGUE: the products that
 * mydata.ChatRepository names, with plain titles and prices), it owns no purchase, and a billing
 * flow ends with nothing bought (the user cancelled it). Only a test's own call (own) sets a
 * purchase; consuming or acknowledging works only on such a purchase.
 */
package stubs;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replaces BillingClientImpl under Robolectric: each method answers from two static maps, the
 * catalogue that the static block fills once and the purchases that own adds, and every listener
 * is called through a post to the main looper, so the app hears the answer only after its own call
 * has returned. The state is static and shared by every client instance; reset clears the
 * purchases and the flow count but keeps the catalogue.
 */
@Implements(className = "com.android.billingclient.api.BillingClientImpl", isInAndroidSdk = false)
public class PlayStore {
    /** The app's catalogue: product id, title, price; the subscriptions are the ids ending in _weekly, _monthly, _new or _group. */
    private static final String[][] CATALOGUE = {
            {"coins_100", "100 coins", "$0.99"}, {"coins_500", "500 coins", "$3.99"},
            {"coins_1000", "1000 coins", "$6.99"}, {"coins_5000", "5000 coins", "$29.99"},
            {"ten_bulks_v_one", "Ten bulks", "$0.99"}, {"twenty_bulks_v_one", "Twenty bulks", "$1.79"},
            {"thirty_bulks_v_one", "Thirty bulks", "$2.49"},
            {"five_private_images", "Five private images", "$0.99"}, {"ten_private_images", "Ten private images", "$1.79"},
            {"twenty_private_images", "Twenty private images", "$2.99"},
            {"five_private_videos", "Five private videos", "$1.49"}, {"ten_private_videos", "Ten private videos", "$2.49"},
            {"twenty_private_videos", "Twenty private videos", "$3.99"},
            {"daily_offer_one_ww", "Daily offer one", "$0.49"}, {"daily_offer_two_ww", "Daily offer two", "$0.79"},
            {"daily_offer_three_ww", "Daily offer three", "$0.99"},
            {"five_posts_ww", "Five posts", "$0.99"}, {"ten_posts_ww", "Ten posts", "$1.79"},
            {"fifteen_posts_ww", "Fifteen posts", "$2.49"}, {"credit_audio_upload", "Audio upload", "$0.99"},
            {"credit_five_roomaudio", "Five room audios", "$0.99"}, {"credit_ten_roomaudio", "Ten room audios", "$1.79"},
            {"credit_fifteen_roomaudio", "Fifteen room audios", "$2.49"},
            {"credit_five_roomimages", "Five room images", "$0.99"}, {"credit_ten_roomimages", "Ten room images", "$1.79"},
            {"credit_fifteen_roomimages", "Fifteen room images", "$2.49"},
            {"noads_weekly", "No ads, weekly", "$0.49"}, {"noads_monthly", "No ads, monthly", "$1.49"},
            {"display_countries_weekly", "Countries, weekly", "$0.49"}, {"display_countries_monthly", "Countries, monthly", "$1.49"},
            {"notify_when_online_weekly", "Online alerts, weekly", "$0.49"},
            {"notify_when_online_monthly", "Online alerts, monthly", "$1.49"},
            {"search_in_all_lists_weekly", "Search all lists, weekly", "$0.49"},
            {"search_in_all_lists_monthly", "Search all lists, monthly", "$1.49"},
            {"hide_me_from_list_weekly", "Hidden, weekly", "$0.49"}, {"hide_me_from_list_monthly", "Hidden, monthly", "$1.49"},
            {"pinned_at_top_list_weekly_new", "Pinned, weekly", "$0.49"},
            {"pinned_at_top_list_monthly_new", "Pinned, monthly", "$1.49"},
            {"create_weekly_group", "Own room, weekly", "$0.99"}, {"create_monthly_group", "Own room, monthly", "$2.99"}};
    private static final Map<String, String> catalog = new LinkedHashMap<>();
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    /** How many billing flows the app started. */
    public static int flows;
    @RealObject
    private BillingClient client;

    static {
        try {
            for (String[] product : CATALOGUE) {
                sell(product[0], product[0].matches(".*_(weekly|monthly|new|group)") ? BillingClient.ProductType.SUBS
                        : BillingClient.ProductType.INAPP, product[1], product[2]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets every purchase and flow; what is on sale stays. */
    public static synchronized void reset() {
        owned.clear();
        flows = 0;
    }

    /** Puts a product on sale (type BillingClient.ProductType.INAPP or SUBS) with its title and price. */
    private static synchronized void sell(String productId, String type, String title, String price) throws Exception {
        // Every product gets priceAmountMicros 990000 in USD, whatever its formatted price says,
        // whereas product details from Google Play carry the amount that matches the formatted
        // price.
        JSONObject offer = new JSONObject().put("formattedPrice", price).put("priceAmountMicros", 990000)
                .put("priceCurrencyCode", "USD");
        JSONObject product = new JSONObject().put("productId", productId).put("type", type).put("title", title)
                .put("name", title).put("description", title);
        if (type.equals(BillingClient.ProductType.SUBS)) {
            product.put("subscriptionOfferDetails", new JSONArray().put(new JSONObject().put("basePlanId", "base")
                    .put("offerIdToken", "offer-" + productId).put("offerTags", new JSONArray())
                    .put("pricingPhases", new JSONArray().put(offer.put("billingPeriod", productId.contains("monthly") ? "P1M" : "P1W").put("recurrenceMode", 1)))));
        } else {
            product.put("oneTimePurchaseOfferDetails", offer);
        }
        catalog.put(productId, product.toString());
    }

    /** A test's own purchase: the store owns it from now on and answers it to the app's queries. */
    public static synchronized Purchase own(String productId, String type, String token) throws Exception {
        JSONObject json = new JSONObject().put("orderId", "order-" + token).put("packageName", "com.jalvalin.randomneighborchatNew")
                .put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token).put("quantity", 1).put("acknowledged", false);
        owned.put(token, new String[]{type, json.toString()});
        // The purchase carries an empty signature, whereas one bought through Google Play comes
        // with Play's signature of its JSON.
        return new Purchase(json.toString(), "");
    }

    /** Whether the store still holds a purchase (a consumed one is gone). */
    public static synchronized boolean owns(String token) {
        return owned.containsKey(token);
    }

    @Implementation
    protected void startConnection(BillingClientStateListener listener) {
        // Setup always finishes OK and no service connection is made, whereas the real client
        // binds to the Play Store app and can report it as unavailable or disconnected.
        answer(() -> listener.onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK)));
    }

    @Implementation
    protected boolean isReady() {
        // Always ready, even before startConnection or after endConnection, whereas the real
        // client is ready only while it is connected.
        return true;
    }

    /**
     * The body is empty, whereas the real client ends its service connection here, and after that
     * it is no longer ready.
     */
    @Implementation
    protected void endConnection() {
    }

    @Implementation
    protected void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        try {
            Constructor<ProductDetails> make = ProductDetails.class.getDeclaredConstructor(String.class);
            make.setAccessible(true);
            synchronized (PlayStore.class) {
                for (Object product : params.zza()) {
                    String json = catalog.get(((QueryProductDetailsParams.Product) product).zza());
                    if (json != null) {
                        details.add(make.newInstance(json));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        answer(() -> listener.onProductDetailsResponse(result(BillingClient.BillingResponseCode.OK), details));
    }

    @Implementation
    protected void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        try {
            synchronized (PlayStore.class) {
                for (String[] purchase : owned.values()) {
                    if (purchase[0].equals(params.zza())) {
                        purchases.add(new Purchase(purchase[1], ""));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        answer(() -> listener.onQueryPurchasesResponse(result(BillingClient.BillingResponseCode.OK), purchases));
    }

    /** The flow starts and ends as one that nobody pays in: the app's listener hears that the user cancelled it. */
    @Implementation
    protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity and the params are ignored, so no purchase screen opens and the product is
        // not checked against the catalogue, whereas the real client shows Google Play's purchase
        // screen for the product that params names.
        synchronized (PlayStore.class) {
            flows++;
        }
        PurchasesUpdatedListener listener;
        try {
            // the client's broadcast manager (field zzd) holds the listener that the app set (zzc())
            java.lang.reflect.Field manager = client.getClass().getDeclaredField("zzd");
            manager.setAccessible(true);
            java.lang.reflect.Method get = manager.getType().getDeclaredMethod("zzc");
            get.setAccessible(true);
            listener = (PurchasesUpdatedListener) get.invoke(manager.get(client));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        answer(() -> listener.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null));
        return result(BillingClient.BillingResponseCode.OK);
    }

    @Implementation
    protected void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        boolean had;
        synchronized (PlayStore.class) {
            had = owned.remove(token) != null;
        }
        int code = had ? BillingClient.BillingResponseCode.OK : BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        answer(() -> listener.onConsumeResponse(result(code), token));
    }

    @Implementation
    protected void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        boolean had;
        synchronized (PlayStore.class) {
            String[] purchase = owned.get(params.getPurchaseToken());
            had = purchase != null;
            if (had) {
                purchase[1] = purchase[1].replace("\"acknowledged\":false", "\"acknowledged\":true");
            }
        }
        int code = had ? BillingClient.BillingResponseCode.OK : BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        answer(() -> listener.onAcknowledgePurchaseResponse(result(code)));
    }

    /** The store answers later, on the main thread, as the billing client does. */
    private static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}

/*
 * Stand-in for Play Billing's store: the Play Store app that the real billing client
 * (com.android.billingclient 5.1.0, class BillingClientImpl) talks to, which no machine here has. A
 * Robolectric shadow of that class, named in src/test/resources/robolectric.properties. The
 * store answers unpaid: it lists only the products that a test put on sale (sell), it owns no
 * purchase, and a billing flow ends with nothing bought. Only a test's own call (own) sets a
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
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(className = "com.android.billingclient.api.BillingClientImpl", isInAndroidSdk = false)
public class PlayStore {
    private static final Map<String, String> catalog = new LinkedHashMap<>();
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    /** How many billing flows the app started. */
    public static int flows;

    /** Forgets every purchase and flow; what is on sale stays. */
    public static synchronized void reset() {
        owned.clear();
        flows = 0;
    }

    /** Puts a product on sale (type BillingClient.ProductType.INAPP or SUBS) with its title and price. */
    public static synchronized void sell(String productId, String type, String title, String price) throws Exception {
        JSONObject offer = new JSONObject().put("formattedPrice", price).put("priceAmountMicros", 990000)
                .put("priceCurrencyCode", "USD");
        JSONObject product = new JSONObject().put("productId", productId).put("type", type).put("title", title)
                .put("name", title).put("description", title);
        if (type.equals(BillingClient.ProductType.SUBS)) {
            product.put("subscriptionOfferDetails", new JSONArray().put(new JSONObject().put("basePlanId", "base")
                    .put("offerIdToken", "offer-" + productId).put("offerTags", new JSONArray())
                    .put("pricingPhases", new JSONArray().put(offer.put("billingPeriod", "P1W").put("recurrenceMode", 1)))));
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
        return new Purchase(json.toString(), "");
    }

    /** Whether the store still holds a purchase (a consumed one is gone). */
    public static synchronized boolean owns(String token) {
        return owned.containsKey(token);
    }

    @Implementation
    protected void startConnection(BillingClientStateListener listener) {
        answer(() -> listener.onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK)));
    }

    @Implementation
    protected boolean isReady() {
        return true;
    }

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

    /** The flow starts; nobody pays in it, so no purchase comes of it. */
    @Implementation
    protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        synchronized (PlayStore.class) {
            flows++;
        }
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

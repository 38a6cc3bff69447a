package com.jalvalin.randomneighborchatNew.bill

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.volley.DefaultRetryPolicy
import com.google.common.collect.ImmutableList
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance
import com.jalvalin.randomneighborchatNew.network.VolleySingleton
import com.jalvalin.randomneighborchatNew.services.GCMIntentService
import com.jalvalin.randomneighborchatNew.tools.SingleMediatorLiveEvent
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * Holds the [BillingClient], keeps product details and purchase state per SKU, and verifies
 * purchases on the server.
 *
 * When the connection to Google Play is lost or fails to set up, a retry is posted with a capped
 * exponential backoff.
 */
class BillingDataSource(val socketInstance: SocketInstance, inAppSkuArray: Array<String>, subSkuArray: Array<String>) : DefaultLifecycleObserver,
    PurchasesUpdatedListener,
    BillingClientStateListener,
    ProductDetailsResponseListener {

    /**
     * Local state per SKU. PURCHASED and PURCHASED_AND_ACKNOWLEDGED differ only in
     * purchase.isAcknowledged.
     */
    enum class SkuState {
        SKU_STATE_UNPURCHASED,
        SKU_STATE_PENDING,
        SKU_STATE_PURCHASED,
        SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
    }

    var connected = false

    /**
     * Purchase state per SKU.
     */
    @JvmField
    val skuLiveData = HashMap<String, MutableLiveData<SkuState>>()

    /**
     * Product details per SKU.
     */
    @JvmField
    val productDetailsMap = HashMap<String, ProductDetailsLiveData>()

    /**
     * Purchases that are being consumed already, which is used to de-duplicate.
     */
    val consumedPurchases = HashSet<Purchase>()

    @JvmField
    val entitlementEvent = SingleMediatorLiveEvent<List<String>>()

    @JvmField
    val subscriptionEvent = SingleMediatorLiveEvent<List<String>>()

    /**
     * Whether a billing flow is running. Set after a billing flow is launched and cleared once
     * purchases are processed.
     */
    @JvmField
    val purchaseInProgress = MutableLiveData<Boolean>()

    /**
     * Delay before retrying the connection to Google Play; doubled on each failure, capped at
     * 15 minutes.
     */
    var retryDelay = 1000L

    /**
     * The last time we refreshed the product details. We do this no more than once every 4 hours.
     */
    var lastProductRefreshTime = -14400000L

    /**
     * Billing client that reports purchase updates to this class.
     */
    val billingClient: BillingClient = BillingClient.newBuilder(socketInstance)
        .setListener(this).enablePendingPurchases().build()

    /**
     * In-app and subscription SKUs.
     */
    val inAppSkus: List<String> = mutableListOf<String>().also {
        it.addAll(inAppSkuArray)
    }
    val subSkus: List<String> = mutableListOf<String>().also {
        it.addAll(subSkuArray)
    }


    companion object {
        /**
         * Written and read across threads, so every read sees the latest assignment.
         */
        @Volatile
        @JvmField
        var instance: BillingDataSource? = null

        /**
         * Connection retries are posted on the main looper.
         */
        val mainHandler = Handler(Looper.getMainLooper())

        fun combineSkuState(book: MediatorLiveData<Boolean>, details: LiveData<ProductDetails>, state: LiveData<SkuState>) {
            val stateValue = state.value
            // True only when details have loaded and the SKU is unpurchased or has no state yet.
            // Example: details loaded, state PENDING gives false.
            book.value = if (details.value == null) false else stateValue == null || stateValue == SkuState.SKU_STATE_UNPURCHASED
        }
    }



    init {
        // Start connecting to the Google Play client as soon as this class initializes.
        billingClient.startConnection(this)
        // A SKU present in both arrays ends up with the entries from the second call. Purchases
        // and details for SKUs never registered are ignored.
        registerSkus(inAppSkus)
        registerSkus(subSkus)

        // No billing flow is running yet.
        purchaseInProgress.value = false

    }

    /**
     * Creates the purchase state and product details LiveData for each SKU.
     */
    fun registerSkus(skus: List<String>) {
        for (sku in skus) {
            val skuDetailsResult = MutableLiveData<SkuState>()
            val productDetailsLiveData = ProductDetailsLiveData(this)
            skuLiveData[sku] = skuDetailsResult
            productDetailsMap[sku] = productDetailsLiveData
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {

    }

    /**
     * LifecycleObserver method that automatically re-queries purchases when the observer's
     * lifecycle moves through the onResume stage.
     */
    override fun onResume(owner: LifecycleOwner) {
        // this just avoids an extra purchase refresh after we finish a billing flow
        if (connected && (purchaseInProgress.value == null || !purchaseInProgress.value!!) ) {

            // Skipped while not connected; onBillingSetupFinished queries purchases once
            // connected.
            queryPurchases()
        }
    }







    /**
     * Query Google Play Billing for existing purchases.
     *
     * This does not block and the results will be delivered at a later time for both
     * subscriptions and in-app items.
     */

    fun queryPurchases() {
        val inAppParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        // The two queries run independently and their results may arrive in either order.
        val inAppListener = PurchaseQueryListener(this, 0)
        billingClient.queryPurchasesAsync(inAppParams, inAppListener)
        val subParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        val subListener = PurchaseQueryListener(this, 1)
        billingClient.queryPurchasesAsync(subParams, subListener)

    }

    /**
     * Launching the billing flow.
     *
     * Launching the UI to make a purchase requires a reference to the Activity that is used to start
     * the billing flow. When old SKUs are given, the current subscriptions are queried first.
     */
    fun launchPurchaseFlow(activity: FragmentActivity, sku: String, vararg oldSkus: String) {

        // Throws NullPointerException for a SKU that was never registered.
        val productDetailsData = productDetailsMap[sku]!!
        val productDetails = productDetailsData.value
        // If details have not loaded yet, nothing happens and no error is reported.
        if (productDetails != null) {
            if (oldSkus.isNotEmpty()) {
                // With old SKUs the flow continues in PurchaseResponseListener once the
                // subscription query returns.
                val purchaseResponseListener = PurchaseResponseListener(this, oldSkus, productDetails, activity, 2)
                val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
                billingClient.queryPurchasesAsync(params, purchaseResponseListener)
            } else {
                val productDetailsParams = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
                    .apply { productDetails.subscriptionOfferDetails?.firstOrNull()?.let { setOfferToken(it.offerToken) } }.build())
                val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParams).build()
                val responseCode = billingClient.launchBillingFlow(activity, billingFlowParams).responseCode
                if (responseCode == BillingResponseCode.OK) {
                    // Set only when the flow actually launched; onResume skips its refresh while
                    // this is true.
                    purchaseInProgress.postValue(true)
                }
            }
        }
    }

    /**
     * Creates a [ConsumeParams] object based on the purchase token and attempts to consume the item.
     *
     * @param purchase to consume
     */
    fun consumePurchase(purchase: Purchase) {
        // weak check to make sure we're not already consuming the sku
        if (consumedPurchases.contains(purchase)) {
            // already consuming
            return
        }
        // Marked before the async consume, so a repeated call for the same purchase returns early.
        consumedPurchases.add(purchase)
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        val listener = PurchaseConsumeListener(this, purchase, 2)
        billingClient.consumeAsync(consumeParams, listener)
    }

    /**
     * Handle a result from querying of purchases and report an updated state to the UI.
     *
     * Purchased in-app items and subscriptions are sent to the server for verification; other
     * purchases update the SKU state directly. SKUs in [skusToUpdate] without a purchase are
     * marked as unpurchased.
     */
    fun processPurchases(purchases: List<Purchase>?, skusToUpdate: List<String>?) {
        // Registered SKUs seen in the purchases; SKUs in skusToUpdate missing from it are marked
        // UNPURCHASED.
        val thisSkuList = HashSet<String>()
        var purchaseState: Int
        if (purchases != null) {
            for (purchase in purchases) {
                for (sku in purchase.products) {
                    if (skuLiveData[sku] == null) {
                        continue
                    }
                    thisSkuList.add(sku)
                }
                purchaseState = purchase.purchaseState
                if (purchaseState == Purchase.PurchaseState.PURCHASED) {

                    for (sku in purchase.products) {
                        // Purchased in-app items are sent to the server, and the result arrives
                        // later through the listeners.
                        if (inAppSkus.indexOf(sku) > -1) {
                            val queue = VolleySingleton.getInstance(socketInstance).requestQueue
                            val request = VerifyPurchaseRequest(
                                PurchaseResponseListener(
                                    this, purchase, skusToUpdate, thisSkuList, 0
                                ), PurchaseErrorListener(this, skusToUpdate, thisSkuList, 1), purchase
                            )

                            // One retry; with multiplier 1f Volley doubles the timeout for the
                            // retry, so it waits 2 × RETRY_TIMEOUT_MS.
                            request.setRetryPolicy(DefaultRetryPolicy(
                                GCMIntentService.retryTimeoutMs, 1,1f
                            ))


                            // Every verification goes to the server instead of Volley's cache.
                            request.setShouldCache(false)
                            queue.add(request)
                        } else if (subSkus.indexOf(sku) > -1) {
                            val queue = VolleySingleton.getInstance(socketInstance).requestQueue
                            val request = VerifySubscriptionRequest(
                                PurchaseResponseListener(this,purchase,skusToUpdate,thisSkuList,1),
                                PurchaseErrorListener(this,skusToUpdate,thisSkuList,0),purchase)
                            request.setRetryPolicy(DefaultRetryPolicy(
                                GCMIntentService.retryTimeoutMs, 1,1f
                            ))

                            request.setShouldCache(false)
                            queue.add(request)
                        } else {
                            purchaseInProgress.postValue(false)
                            if (skusToUpdate != null) {
                                skusToUpdate.forEach {
                                    if(!thisSkuList.contains(it)){
                                        setSkuState(it, SkuState.SKU_STATE_UNPURCHASED)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Pending and unspecified purchases update the state locally without the
                    // server.
                    setSkuStateFromPurchase(purchase)
                }
            }

        } else {
            purchaseInProgress.postValue(false)
        }
        // Posted even while verification requests are still pending.
        purchaseInProgress.postValue(false)
        // Mark the SKUs to update that have no purchase as unpurchased.
        if (skusToUpdate != null) {
            skusToUpdate.forEach {
                if(!thisSkuList.contains(it)){
                    setSkuState(it, SkuState.SKU_STATE_UNPURCHASED)
                }
            }
        }
    }

    /**
     * Queries product details for the in-app SKUs and for the subscription SKUs, one request
     * per type.
     */
    fun queryProductDetails() {
        // One query per product type; a type with no SKUs sends no query.
        val batch = billingClient
        inAppSkus?.takeIf { it.isNotEmpty() }

            ?.run {
                val skuList = mutableListOf<QueryProductDetailsParams.Product>()
                forEach {
                    skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(BillingClient.ProductType.INAPP).build()
                    )
                }
                // Results arrive in onProductDetailsResponse.
                batch.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(skuList).build(),this@BillingDataSource)

            }

        subSkus?.takeIf { it.isNotEmpty() }

            ?.run {
                val skuListSubs = mutableListOf<QueryProductDetailsParams.Product>()
                forEach {
                    skuListSubs.add(QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(BillingClient.ProductType.SUBS).build()
                    )
                }
                batch.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(skuListSubs).build(),this@BillingDataSource)

            }

    }

    /**
     * Every state change also clears purchaseInProgress. An unregistered SKU changes nothing.
     */
    fun setSkuState(sku: String, newSkuState: SkuState) {

        skuLiveData[sku]?.postValue(newSkuState)
        purchaseInProgress.postValue(false)
    }

    fun setSkuStateFromPurchase(purchase: Purchase) {
        for (sku in purchase.products) {
            val skuStateLiveData = skuLiveData[sku]

            if (skuStateLiveData != null) {
                // Any other purchaseState value leaves the LiveData unchanged.
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.UNSPECIFIED_STATE -> skuStateLiveData.postValue(SkuState.SKU_STATE_UNPURCHASED)
                    Purchase.PurchaseState.PURCHASED -> {
                        if (purchase.isAcknowledged) {
                            skuStateLiveData.postValue(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
                        } else {
                            skuStateLiveData.postValue(SkuState.SKU_STATE_PURCHASED)
                        }
                    }
                    Purchase.PurchaseState.PENDING -> {
                        skuStateLiveData.postValue(SkuState.SKU_STATE_PENDING)

                    }
                }
            }


            purchaseInProgress.postValue(false)
        }
    }

    /**
     * Delays go 1000, 2000, 4000 … ms. The current delay is posted before it doubles, capped at
     * 900000 ms (15 minutes).
     */
    override fun onBillingServiceDisconnected() {
        connected = false
        // Retry after the current backoff delay.
        mainHandler.postDelayed({ billingClient.startConnection(this) }, retryDelay)
        retryDelay = min(retryDelay * 2, TimeUnit.MINUTES.toMillis(15))
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        if (responseCode == BillingResponseCode.OK) {
            // The billing client is ready. You can query purchases here.
            retryDelay = TimeUnit.SECONDS.toMillis(1)
            connected = true
            queryProductDetails()
            queryPurchases()
        } else {
            // Retry after the current backoff delay.
            mainHandler.postDelayed({ billingClient.startConnection(this) }, retryDelay)
            retryDelay = min(retryDelay * 2, TimeUnit.MINUTES.toMillis(15))
        }
    }

    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        if (responseCode == BillingResponseCode.OK) {
            // An empty result leaves the existing details as they were.
            if (productDetailsList.isNullOrEmpty()) {


            } else {
                for (productDetails in productDetailsList) {

                    val productId = productDetails.productId
                    // Details for product IDs that were never registered are dropped.
                    val detailsLiveData = productDetailsMap[productId]
                    detailsLiveData?.run { postValue(productDetails) }
                }
            }
        }
        // Record the refresh time on success; on failure reset it so the next observer
        // triggers a new query.
        lastProductRefreshTime = if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The -14400000 reset means now minus it exceeds 14400000 for any positive
            // elapsedRealtime, so the next active observer queries again.
            SystemClock.elapsedRealtime()
        } else {
            -14400000L
        }
    }

    /**
     * skusToUpdate is null here, so no SKU is marked unpurchased for lacking a purchase in this
     * update.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        when (responseCode) {
            BillingResponseCode.OK -> {
                if (list == null) {
                    purchaseInProgress.postValue(false)
                } else {
                    processPurchases(list, null)
                }
            }
            BillingResponseCode.USER_CANCELED -> {
                // Do nothing. This just means the user canceled the purchase.
                purchaseInProgress.postValue(false)
            }
            else -> {
                purchaseInProgress.postValue(false)
            }
        }
    }









}

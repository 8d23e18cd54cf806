/*
 * Runs in-app subscription billing as one app-wide object. It connects to the billing client,
 * loads product details, launches purchase flows, and sends each purchase to the app's receipt
 * backend to be verified and then acknowledged. Results reach the UI through the LiveData fields,
 * which are set on the main thread through the object's coroutine scope. initialize must run
 * first, because it sets appContext and starts the work that fills billingClient; any call that
 * touches the lateinit client before then throws. Restore reuses the launch-time purchase query,
 * and its flag decides whether the outcome goes to restoreStatus or falls back to the cached
 * purchase.
 */
package app.link

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.adjust.AdjustHelper
import app.adjust.AdjustStore
import app.analytics.AnalyticsEvent
import app.api.callback.BooleanResponseCallback
import app.api.callback.PayloadResponseCallback
import app.config.EventProperty
import app.config.PlayStoreVerifyPayload
import app.config.PlayStoreVerifyRequest
import app.config.PropertyValue
import app.core.AppConfig
import com.google.gson.Gson
import listeners.SuccessListener
import app.logging.AnalyticsLogger
import app.prefs.Prefs
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@Suppress("UseWithIndex")
object PurchaseManager : CoroutineScope, PurchasesUpdatedListener, BillingClientStateListener {

    private const val TAG = "PurchaseManager"

    /**
     * This is a getter, so each launch reads scope again and picks up whichever job it holds at
     * that moment. Coroutines run on the Main dispatcher, and under the SupervisorJob a failing
     * child does not cancel its sibling coroutines.
     */
    override val coroutineContext get() = Dispatchers.Main + scope

    private var scope: CompletableJob = SupervisorJob()

    /**
     * Holds the current verified subscription. A purchase query or the cached copy in prefs sets
     * it, and null means nothing active or the cached copy has expired.
     */
    @JvmField var lastPurchase = MutableLiveData<PlayStoreVerifyPayload?>()
    @JvmField var purchaseResult = MutableLiveData<Pair<Boolean, String>?>()
    @JvmField var purchaseError: MutableLiveData<String?> = MutableLiveData()
    /**
     * Set only by restore queries: true if the restored purchase verified, false otherwise. It
     * stays null until a restore has run.
     */
    @JvmField var restoreStatus = MutableLiveData<Boolean?>()
    @JvmField var purchaseInProgress = MutableLiveData<Boolean?>()

    lateinit var billingClient: BillingClient
    lateinit var appContext: Context
    /** Requests that wait for the products; runCallbacks runs and drops them. */
    @JvmField val callbacks = ArrayList<() -> Unit>()
    var productDetails: ArrayList<ProductDetails>? = null

    /** The object itself, under the name its Java callers read. */
    @JvmField
    val instance: PurchaseManager = this

    /** Runs and drops the callbacks that waited for the products (PurchaseSyncTask calls it once they load). */
    fun runCallbacks() {
        // The list is copied and cleared before any callback runs. A callback that calls
        // addCallback therefore adds to the fresh list for the next run, instead of changing the
        // list being iterated.
        val pending = ArrayList(callbacks)
        callbacks.clear()
        pending.forEach { it() }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d(TAG, "OnBillingSetupFinished")

        // 0 is BillingResponseCode.OK.
        if (billingResult.responseCode == 0) {
            // AnalyticsEvent is run as a Runnable on its own plain thread, so the event is sent
            // without blocking billing setup.
            Thread(
                AnalyticsEvent(
                    "purchase_billing_service_success"
                )
            ).start()

            Log.d(TAG, "OnBillingSetupFinished Successful")
            val p = PurchaseSyncTask()
            // runBlocking makes this thread wait until the products have loaded. This is what
            // makes the purchase query below start only afterwards.
            runBlocking { p() }

            // This is the launch-time check. isRestore is false, so a failed verification falls
            // back to the cached purchase rather than reporting a restore result.
            queryPurchase()
        } else {
            Log.d(TAG, "OnBillingSetupFinished Failure")
            Thread(
                AnalyticsEvent(
                    "purchase_billing_service_failure"
                )
            ).start()
        }
    }

    override fun onBillingServiceDisconnected() {
        Thread(
            AnalyticsEvent(
                "purchase_billing_service_disconnected"
            )
        ).start()
        Log.d(TAG, "OnBillingServiceDisconnected")
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // A purchase list is needed as well as response code 0 (OK). An OK result with a null list
        // goes to the last branch and is logged as purchase_fail with code 0.
        if ((billingResult.responseCode == 0) && purchases != null) {
            // Cleared before the backend check starts, so the UI stops showing the flow as running
            // while verification is still pending.
            purchaseInProgress.value = false
            // Each PURCHASED purchase gets its own backend request. Purchases in any other state
            // are only logged and counted, and nothing is granted for them.
            launch {
                for (purchase in purchases) {
                    when (purchase.purchaseState) {
                        Purchase.PurchaseState.PURCHASED -> verifyPurchase(purchase, PurchaseVerifyCallback(purchase))

                        else -> {
                            Thread(AnalyticsEvent("purchase_not_purchased_state")).start()
                            Log.d(TAG, "Purchase state is ${purchase.purchaseState}")
                        }
                    }
                }
            }
        } else if (billingResult.responseCode == 1) {
            Thread(AnalyticsEvent("subscription_purchase_cancel_click")).start()
        } else {
            Thread(AnalyticsEvent("purchase_fail")).start()

            Log.d(TAG, "BillingResponseCode is ${billingResult.responseCode}")
        }

    }

    // Handles the backend answer for a purchase and acknowledges active ones that are not acknowledged yet.
    class VerifyResultHandler(
        private val responseCallback: (PlayStoreVerifyPayload?) -> Unit,
        private val purchase: Purchase
    ) : (PlayStoreVerifyPayload?) -> Unit {
        /**
         * A null payload means no verification result came back. An inactive payload is also
         * passed on as null, so the callback cannot tell the two cases apart.
         */
        override fun invoke(p1: PlayStoreVerifyPayload?) {
            p1?.let {
                when (p1.isActive) {
                    true -> {
                        // The callback gets the payload before acknowledgement starts, so content
                        // is granted without waiting for the acknowledge call.
                        responseCallback(p1)

                        Log.d(
                            TAG,
                            "purchase verified and is active. Content granted to the user"
                        )

                        // Passing an AcknowledgeResultLogger selects the private overload below,
                        // which calls the acknowledge endpoint instead of verifying again.
                        if (p1.acknowledgementState == 0) verifyPurchase(purchase, AcknowledgeResultLogger())
                    }

                    else -> {
                        Log.d(
                            TAG,
                            "purchase verified but is not active. Content is not granted to the user"
                        )
                        responseCallback(null)
                    }

                }

            } ?: run {
                Log.d(
                    TAG,
                    "purchase cannot be verified. there is something wrong with backend"
                )
                responseCallback(null)
            }
        }
    }

    /**
     * Start of billing, from the Application once the config is loaded: on an IO thread,
     * PurchaseInitializer builds the client and connects; setup-finished then loads the products
     * (PurchaseSyncTask) and runs the launch-time purchase check.
     */
    @JvmStatic
    fun initialize(context: Context) {
        // Keeping the application context stops the object from holding on to an Activity. If
        // applicationContext is null, the given context is kept instead.
        appContext = context.applicationContext ?: context
        // PurchaseInitializer is passed as the coroutine body through an unchecked cast, and it
        // runs on the IO dispatcher so connecting stays off the main thread.
        @Suppress("UNCHECKED_CAST")
        launch(Dispatchers.IO, block = PurchaseInitializer(this, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * The callback waits until the next runCallbacks. One added after a run waits for the run
     * after that.
     */
    fun addCallback(fn: () -> Unit) {
        callbacks.add(fn)
    }

    fun loadCachedPurchase() {
        // getString returns the "" default when the key is absent. The !! throws only if the
        // preferences object itself is null.
        val payload = Prefs.preferences?.getString("last_purchase", "")!!

        if (payload.isNotEmpty()) {
            val verifyPayload = Gson().fromJson(payload, PlayStoreVerifyPayload::class.java)
            // expiryTimeMillis is converted with toLong and compared to the wall clock. A payload
            // that expires one second from now is published, and one that expired a second ago
            // publishes null.
            if (verifyPayload.expiryTimeMillis.toLong() > System.currentTimeMillis()) {
                Log.d(TAG, "old purchase fetched from cache")
                // LiveData's value setter is only allowed on the main thread, so this method must
                // be called from there.
                lastPurchase.value = verifyPayload
            } else {
                Log.d(TAG, "old purchase fetched from cache but it is expired")
                lastPurchase.value = null
            }
        } else {
            Log.d(TAG, "no purchase in cache")
            lastPurchase.value = null
        }
    }

    fun fetchProductInformation(
        productIds: ArrayList<String>,
        responseCallback: (ArrayList<ProductDetails>) -> Unit
    ) {
        // Runs on the Main dispatcher. The product details come back through SuccessListener to
        // responseCallback.
        launch {
            // The product query of the billing client's public API, for subscriptions.
            val queryParams = QueryProductDetailsParams.newBuilder().setProductList(
                productIds.map {
                    // Every id is queried as a subscription, so ids of one-time products return no
                    // details.
                    QueryProductDetailsParams.Product.newBuilder().setProductId(it)
                        .setProductType(BillingClient.ProductType.SUBS).build()
                }
            ).build()
            // The requested ids are recorded as a custom key, so crash reports show which products
            // were being queried.
            AnalyticsLogger.getInstance().setCustomKey("PurchaseManager querySkuDetails productIds", productIds.toString())
            billingClient.queryProductDetailsAsync(queryParams, SuccessListener(responseCallback, 13))
        }
    }

    fun launchPurchaseFlow(
        activity: Activity,
        productDetail: ProductDetails
    ) {
        launch {
            val details = productDetail
            // Only the first offer's token is used; with no offer the !! throws inside the coroutine.
            val offerToken = productDetail.subscriptionOfferDetails?.get(0)?.offerToken
            val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                        .setOfferToken(offerToken!!).build()
                )
            ).build()

            // The product id goes into the purchase_start event so the start of a flow can be tied
            // to a product.
            val properties = arrayListOf(
                EventProperty(
                    "ProductIdentifier",
                    PropertyValue(
                        details.productId,
                        null,
                        null
                    )
                )
            )

            Thread(
                AnalyticsEvent(
                    "purchase_start",
                    0,
                    null,
                    ArrayList(),
                    properties
                )
            ).start()

            // Errors of the flow, like its outcome, reach onPurchasesUpdated.
            billingClient.launchBillingFlow(activity, flowParams)
        }
    }

    // Asks the billing client for subscription purchases; the result goes to PurchaseQueryHandler.
    fun queryPurchase(isRestore: Boolean = false) {
        Log.d(TAG, "queryPurchase initiated")
        val billing_Client = billingClient

        // The handler carries the restore flag, so the query result can be handled as a restore or
        // as the launch check.
        val handler = PurchaseQueryHandler(isRestore)
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), handler
        )
    }

    /**
     * Records the restore click, then runs the same subscription query as the launch check with
     * the restore flag set.
     */
    fun restorePurchases() {
        Thread(AnalyticsEvent("subscription_restore_click")).start()
        queryPurchase(true)
    }

    /**
     * Handles the verified outcome of a purchase query. On success it publishes lastPurchase, and
     * also restoreStatus true for a restore. On failure it reports restore false, or at launch
     * falls back to the cached purchase.
     */
    class QueryPurchaseCallback(private val restore: Boolean) :
        (PlayStoreVerifyPayload?) -> Unit {
        override fun invoke(p1: PlayStoreVerifyPayload?) {
            p1?.let {
                if (restore) {
                    Log.d(TAG, "queryPurchase restore successful")
                    restoreStatus.value = true
                }

                Log.d(TAG, "queryPurchase verified")
                lastPurchase.value = it
            } ?: run {
                if (restore) {
                    Log.d(TAG, "queryPurchase restore unsuccessful")
                    Thread(AnalyticsEvent("restore_fail")).start()
                    restoreStatus.value = false
                } else {
                    Log.d(TAG, "queryPurchase launch check unsuccessful")
                    loadCachedPurchase()
                }
            }
        }
    }

    /**
     * Builds a PlayStoreVerifyRequest from the purchase fields and signs its Gson JSON for the
     * "/receipt/verify" path. It sends the request with the API key and the two hash headers, and
     * the answer goes through VerifyResultHandler.
     */
    fun verifyPurchase(
        purchase: Purchase,
        responseCallback: (PlayStoreVerifyPayload?) -> Unit
    ) {
        var rawOrderId: String? = purchase.orderId

        // Null and empty order ids both end up as "": an empty id becomes null here and then falls
        // to "" below.
        if (TextUtils.isEmpty(rawOrderId)) {
            rawOrderId = null
        }

        val orderId = rawOrderId ?: ""
        val packageName = purchase.packageName
        // Only the first product of the purchase is sent, and the cast assumes it is a String.
        val productId = purchase.products.get(0)
        val purchaseTime = purchase.purchaseTime
        val purchaseState = purchase.purchaseState
        val purchaseToken = purchase.purchaseToken
        val quantity = purchase.quantity
        val autoRenew = purchase.isAutoRenewing
        val isAcknowledged = purchase.isAcknowledged
        val resultHandler = VerifyResultHandler(responseCallback, purchase)
        // The device id and the stored adjust_id are added to the request. The !! throws if
        // AdjustStore.preferences is null.
        val request = PlayStoreVerifyRequest(
            orderId,
            packageName,
            productId as String,
            purchaseTime,
            purchaseState,
            purchaseToken,
            quantity,
            autoRenew,
            isAcknowledged,
            AdjustHelper.getDeviceId(AppConfig.mContext),
            AdjustStore.preferences?.getString("adjust_id", "")!!,
            AppConfig.mContext.packageName
        )

        val json = Gson().toJson(request)
        // createSignature returns a pair, which is split into the two hash values sent as headers
        // next to the API key.
        val (hash_, payloadHash_) = AdjustHelper.createSignature(
            AppConfig.passphrase,
            json,
            AppConfig.apiKey,
            "/receipt/verify"
        )
        val responseCall = AppConfig.receiptApi!!.verifyReceipt(
            request,
            AppConfig.apiKey, hash_, payloadHash_,
            "application/json"
        )
        // The response callback may run off the main thread. The launch moves resultHandler onto
        // Main so the LiveData updates it causes are allowed.
        responseCall.enqueue(PayloadResponseCallback { payload -> launch { resultHandler(payload) }; Unit })
    }

    /**
     * Same request and signing as verifyPurchase, but for the "/receipt/acknowledge" path. Its
     * result is only handed to AcknowledgeResultLogger and changes no state here.
     */
    private fun verifyPurchase(
        purchase: Purchase,
        responseCallback: AcknowledgeResultLogger
    ) {
        var rawOrderId: String? = purchase.orderId

        if (TextUtils.isEmpty(rawOrderId)) {
            rawOrderId = null
        }

        val orderId = rawOrderId ?: ""
        val packageName = purchase.packageName
        val productId = purchase.products.get(0)
        val purchaseTime = purchase.purchaseTime
        val purchaseState = purchase.purchaseState
        val purchaseToken = purchase.purchaseToken
        val quantity = purchase.quantity
        val autoRenew = purchase.isAutoRenewing
        val isAcknowledged = purchase.isAcknowledged
        val request = PlayStoreVerifyRequest(
            orderId,
            packageName,
            productId as String,
            purchaseTime,
            purchaseState,
            purchaseToken,
            quantity,
            autoRenew,
            isAcknowledged,
            AdjustHelper.getDeviceId(AppConfig.mContext),
            AdjustStore.preferences?.getString("adjust_id", "")!!,
            AppConfig.mContext.packageName
        )

        val json = Gson().toJson(request)
        val (hash_, payloadHash_) = AdjustHelper.createSignature(
            AppConfig.passphrase,
            json,
            AppConfig.apiKey,
            "/receipt/acknowledge"
        )
        val responseCall = AppConfig.receiptApi!!.acknowledgeReceipt(
            request,
            AppConfig.apiKey, hash_, payloadHash_,
            "application/json"
        )

        responseCall.enqueue(BooleanResponseCallback(responseCallback))
    }

}

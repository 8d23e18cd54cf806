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
     * The context is Main plus a SupervisorJob, so a failure in one launched block does not cancel
     * the others.
     */
    override val coroutineContext get() = Dispatchers.Main + scope

    private var scope: CompletableJob = SupervisorJob()

    @JvmField var lastPurchase = MutableLiveData<PlayStoreVerifyPayload?>()
    @JvmField var purchaseResult = MutableLiveData<Pair<Boolean, String>?>()
    @JvmField var purchaseError: MutableLiveData<String?> = MutableLiveData()
    @JvmField var restoreStatus = MutableLiveData<Boolean?>()
    @JvmField var purchaseInProgress = MutableLiveData<Boolean?>()

    lateinit var billingClient: BillingClient
    lateinit var appContext: Context
    /**
     * Callbacks are only collected here and are never invoked or removed in this object.
     */
    private val callbacks = ArrayList<() -> Unit>()
    var productDetails: ArrayList<ProductDetails>? = null

    /** The object itself, under the name its Java callers read. */
    @JvmField
    val instance: PurchaseManager = this

    /** Runs and drops the callbacks that waited for the products (PurchaseSyncTask calls it once they load). */
    fun runCallbacks() {
        val pending = ArrayList(callbacks)
        callbacks.clear()
        pending.forEach { it() }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d(TAG, "OnBillingSetupFinished")

        if (billingResult.responseCode == 0) {
            Thread(
                AnalyticsEvent(
                    "purchase_billing_service_success"
                )
            ).start()

            Log.d(TAG, "OnBillingSetupFinished Successful")
            val p = PurchaseSyncTask()
            // runBlocking blocks the calling thread until the sync task finishes, so queryPurchase
            // below starts only after the sync has completed.
            runBlocking { p() }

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
        // A null purchases list with result 0 goes to the generic failure branch. Result 1 is
        // logged as a cancel click.
        if ((billingResult.responseCode == 0) && purchases != null) {
            // The in-progress flag is cleared only on this success path, and before any
            // verification has finished.
            purchaseInProgress.value = false
            // Purchases are handled on the main dispatcher, one after another. Each PURCHASED item
            // starts its own asynchronous backend request.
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
         * A null payload and an inactive payload both reach the callback as null, so callers
         * cannot tell them apart.
         */
        override fun invoke(p1: PlayStoreVerifyPayload?) {
            p1?.let {
                when (p1.isActive) {
                    true -> {
                        responseCallback(p1)

                        Log.d(
                            TAG,
                            "purchase verified and is active. Content granted to the user"
                        )

                        // The acknowledge request goes out only when the backend reports
                        // acknowledgementState 0, and only after the callback has already received
                        // the active payload. Granting content does not wait for the
                        // acknowledgement to succeed.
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
        appContext = context.applicationContext ?: context
        @Suppress("UNCHECKED_CAST")
        launch(Dispatchers.IO, block = PurchaseInitializer(this, null) as suspend CoroutineScope.() -> Unit)
    }

    fun addCallback(fn: () -> Unit) {
        callbacks.add(fn)
    }

    fun loadCachedPurchase() {
        // The "" default plus !! means a missing key reads as empty, but a null preferences object
        // throws.
        val payload = Prefs.preferences?.getString("last_purchase", "")!!

        if (payload.isNotEmpty()) {
            val verifyPayload = Gson().fromJson(payload, PlayStoreVerifyPayload::class.java)
            // expiryTimeMillis is converted with toLong(), so a cached value that is not numeric
            // throws here instead of counting as expired.
            if (verifyPayload.expiryTimeMillis.toLong() > System.currentTimeMillis()) {
                Log.d(TAG, "old purchase fetched from cache")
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
        launch {
            // The product query of the billing client's public API, for subscriptions.
            val queryParams = QueryProductDetailsParams.newBuilder().setProductList(
                productIds.map {
                    QueryProductDetailsParams.Product.newBuilder().setProductId(it)
                        .setProductType(BillingClient.ProductType.SUBS).build()
                }
            ).build()
            AnalyticsLogger.getInstance().setCustomKey("PurchaseManager querySkuDetails productIds", productIds.toString())
            billingClient.queryProductDetailsAsync(queryParams, SuccessListener(responseCallback, 13))
            /* The billing library's own query code, as R8 had inlined it here; the public call above does its work.
            val product = productIds

            // Subscription product query for every id
            val productList = product.map {
                val b = j_2.b_2.a_2()
                b.a = it
                b.b = "subs"
                if (it == null) {
                    throw IllegalArgumentException("Product id must be provided.")
                }
                j_2.b_2(b)
            }
            val params = j_2.a_2()

            // Each id is a non-null String, so the null check above never throws. This check is
            // reached only with an empty id list, and the exception is thrown inside the
            // coroutine.
            if (productList.isEmpty()) {
                throw IllegalArgumentException("Product list cannot be empty.")
            }

            val uniqueTypes = HashSet<String>()
            for (productParams in productList) {
                // Every product is built as "subs", so uniqueTypes never holds more than one type.
                if ("play_pass_subs" != productParams.b) {
                    uniqueTypes.add(productParams.b)
                }
            }

            if (uniqueTypes.size > 1) {
                throw IllegalArgumentException("All products should be of the same product type.")
            }

            params.a = zzu.zzj(productList)

            val queryParams = j_2(params)

            AnalyticsLogger.getInstance().setCustomKey("PurchaseManager querySkuDetails productIds", productIds.toString())

            val c = billingClient

            val skuDetailsResponseListener =
                SuccessListener(responseCallback, 13)

            val client = c as c_2

            // The connection is checked first; the feature flag is consulted only for a connected
            // client.
            if (!client.k0()) {
                val resultCode = o_2.h
                client.e0.G(
                    BillingLogFactory.create(
                        2,
                        7,
                        resultCode
                    )
                )
                skuDetailsResponseListener.a(resultCode, ArrayList<h_2>())
            } else if (!client.o0) {
                zzb.zzj("BillingClient", "Querying product details is not supported.")
                val resultCode = o_2.m
                client.e0.G(
                    BillingLogFactory.create(
                        20,
                        7,
                        resultCode
                    )
                )
                skuDetailsResponseListener.a(resultCode, ArrayList<h_2>())
            } else if (client.p0(
                    s_2(
                        client,
                        queryParams,
                        skuDetailsResponseListener,
                        0
                    ),
                    30000L,
                    DispatchRunnable(
                        client, skuDetailsResponseListener,
                        1
                    ),
                    client.l0()
                ) == null
            ) {
                val f = client.n0()
                client.e0.G(
                    BillingLogFactory.create(
                        25,
                        7,
                        f
                    )
                )
                skuDetailsResponseListener.a(f, ArrayList<h_2>())
            }
            */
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
            /* The billing library's BillingFlowParams.Builder code, as R8 had inlined it here.
            val details = productDetail

            // Only the first offer's token is used. The !! below throws when there are no offers,
            // and that exception is raised inside the launched coroutine.
            val offerToken = productDetail.h?.get(0)?.a

            val productDetailsParamsBuilder = e_2.a_2.a_3()
            productDetailsParamsBuilder.a = details

            if (details.a() != null) {
                productDetailsParamsBuilder.b = details.a().a
            }
            // This line runs after the conditional assignment above, so the offer token always
            // replaces any value set from details.a().
            productDetailsParamsBuilder.b = offerToken!!
            zzm.zzc(
                productDetailsParamsBuilder.a,
                "ProductDetails is required for constructing ProductDetailsParams."
            )
            zzm.zzc(
                productDetailsParamsBuilder.b,
                "offerToken is required for constructing ProductDetailsParams."
            )
            val list = ArrayList(listOf(e_2.a_2(productDetailsParamsBuilder)))
            val result = !list.isEmpty()

            if (!result) {
                throw IllegalArgumentException("Details of the products must be provided.")
            }

            val firstParams = list[0]
            var i = 0
            val size2 = list.size
            while (i < size2) {
                val productDetailsParams = list[i]
                if (productDetailsParams == null) {
                    throw IllegalArgumentException("ProductDetailsParams cannot be null.")
                }
                if (i != 0
                    && productDetailsParams.a.d != firstParams.a.d
                    && productDetailsParams.a.d != "play_pass_subs"
                ) {
                    throw IllegalArgumentException(
                        "All products should have same ProductType."
                    )
                }
                ++i
            }

            val packageName = firstParams.a.b()
            val iterator = list.iterator()

            while (iterator.hasNext()) {
                val productDetailsParams: e_2.a_2 = iterator
                    .next()

                if (firstParams.a.d != "play_pass_subs"
                    && productDetailsParams.a.d != "play_pass_subs"
                    && packageName != productDetailsParams.a.b()
                ) {
                    throw IllegalArgumentException(
                        "All products must have the same package name."
                    )
                }
            }

            val flowParams = e_2()
            flowParams.a = result && !list[0].a.b().isEmpty()
            flowParams.b = null
            flowParams.c = null

            // Both checks are on null, so bool1 is always 0 and this guard can never throw.
            val bool1 = if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) 0 else 1

            val bool2 = !TextUtils.isEmpty(null)

            if (bool1 != 0 && bool2) {
                throw IllegalArgumentException(
                    "Please provide Old SKU purchase information(token/id) or original external transaction id, not both."
                )
            }

            val updateParams = e_2.b_2()
            updateParams.a = null
            updateParams.c = 0
            updateParams.d = 0
            updateParams.b = null

            flowParams.d = updateParams
            flowParams.f = ArrayList()
            flowParams.g = false
            flowParams.e = zzu.zzj(list)
            */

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
            /* The billing library's launchBillingFlow code, as R8 had inlined it here.
            val client = billingClient as c_2

            if (!client.k0()) {
                val resultCode = o_2.h

                client.e0.G(
                    BillingLogFactory.create(
                        2,
                        2,
                        resultCode
                    )
                )
                client.m0(resultCode)
                return@launch
            }

            // flowParams.f was just set to an empty list, so skusToUpdate is empty and firstSku
            // below is null. The NullPointerException branches are not reached with these inputs.
            val skusToUpdate = ArrayList<SkuDetails?>()
            skusToUpdate.addAll(flowParams.f)

            val productDetailsParamsList = flowParams.e

            val firstSku = zzz.zza(skusToUpdate, null) as SkuDetails?
            val firstProduct =
                zzz.zza(
                    productDetailsParamsList,
                    null
                ) as e_2.a_2?

            if (firstSku != null) {
                throw NullPointerException()
            }

            val product = firstProduct!!.a
            val productId = product.c
            val productType = product.d

            if (productType == "subs" && !client.h0) {
                zzb.zzj(
                    "BillingClient",
                    "Current client doesn't support subscriptions."
                )
                val resultCode = o_2.j
                client.e0.G(
                    BillingLogFactory.create(
                        9,
                        2,
                        resultCode
                    )
                )
                client.m0(resultCode)
                return@launch
            }

            val subscriptionParams = flowParams.d
            // flowParams.a is true whenever the first product has a non-empty package name. In
            // that case extraParams is true and the client flag checked next decides whether the
            // flow continues.
            val extraParams = !(flowParams.b == null
                    && flowParams.c == null
                    && subscriptionParams.b == null
                    && subscriptionParams.c == 0
                    && subscriptionParams.d == 0
                    && !flowParams.a
                    && !flowParams.g)

            if (extraParams && !client.j0) {
                zzb.zzj(
                    "BillingClient",
                    "Current client doesn't support extra params for buy intent."
                )

                val resultCode = o_2.e
                client.e0.G(
                    BillingLogFactory.create(
                        18,
                        2,
                        resultCode
                    )
                )
                client.m0(resultCode)
                return@launch
            }

            if (skusToUpdate.size > 1 && !client.n0) {
                zzb.zzj(
                    "BillingClient",
                    "Current client doesn't support multi-item purchases."
                )

                val resultCode = o_2.k
                client.e0.G(
                    BillingLogFactory.create(
                        19,
                        2,
                        resultCode
                    )
                )
                client.m0(resultCode)
                return@launch
            }

            if (!productDetailsParamsList.isEmpty() && !client.o0) {
                zzb.zzj(
                    "BillingClient",
                    "Current client doesn't support purchases with ProductDetails."
                )

                val resultCode = o_2.m
                client.e0.G(
                    BillingLogFactory.create(
                        20,
                        2,
                        resultCode
                    )
                )
                client.m0(resultCode)
                return@launch
            }

            val future: Future<*>

            if (client.j0) {
                val supportsPendingPurchases = client.k0
                val alternativeBillingEnabled =
                    client.r0
                val playBillingLibraryVersion =
                    client.a0

                val bundle = Bundle()
                bundle.putString(
                    "playBillingLibraryVersion",
                    playBillingLibraryVersion
                )

                val prorationMode = flowParams.d
                val replaceSkusProrationMode =
                    prorationMode.d

                // A non-zero value in field d takes priority for "prorationMode", and field c is
                // only a fallback. Both are 0 here, so the key is left out.
                if (replaceSkusProrationMode != 0) {
                    bundle.putInt(
                        "prorationMode",
                        replaceSkusProrationMode
                    )
                } else {
                    val proration =
                        prorationMode.c

                    if (proration != 0) {
                        bundle.putInt("prorationMode", proration)
                    }
                }

                if (!TextUtils.isEmpty(flowParams.b)) {
                    bundle.putString(
                        "accountId",
                        flowParams.b
                    )
                }

                if (!TextUtils.isEmpty(flowParams.c)) {
                    bundle.putString(
                        "obfuscatedProfileId",
                        flowParams.c
                    )
                }

                val offerPersonalized =
                    flowParams.g

                if (offerPersonalized) {
                    bundle.putBoolean(
                        "isOfferPersonalizedByDeveloper",
                        true
                    )
                }

                if (!TextUtils.isEmpty(null)) {
                    bundle.putStringArrayList(
                        "skusToReplace",
                        ArrayList<String?>(listOf<String?>(null))
                    )
                }

                if (!TextUtils.isEmpty(flowParams.d.a)) {
                    bundle.putString(
                        "oldSkuPurchaseToken",
                        flowParams.d.a
                    )
                }

                if (!TextUtils.isEmpty(null)) {
                    bundle.putString(
                        "oldSkuPurchaseId",
                        null
                    )
                }

                if (!TextUtils.isEmpty(flowParams.d.b)) {
                    bundle.putString(
                        "originalExternalTransactionId",
                        flowParams.d.b
                    )
                }

                if (!TextUtils.isEmpty(null)) {
                    bundle.putString(
                        "paymentsPurchaseParams",
                        null
                    )
                }

                if (supportsPendingPurchases) {
                    bundle.putBoolean(
                        "enablePendingPurchases",
                        true
                    )
                }

                if (alternativeBillingEnabled) {
                    bundle.putBoolean(
                        "enableAlternativeBilling",
                        true
                    )
                }

                if (!skusToUpdate.isEmpty()) {
                    val skuDetailsTokens = ArrayList<String>()
                    ArrayList<String>()
                    ArrayList<String>()
                    ArrayList<String>()
                    ArrayList<String>()
                    val skuIterator = skusToUpdate.iterator()

                    if (skuIterator.hasNext()) {
                        skuIterator.next()
                        throw NullPointerException()
                    }

                    if (!skuDetailsTokens.isEmpty()) {
                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                    }

                    if (skusToUpdate.size > 1) {
                        val additionalSkus =
                            ArrayList<String>(skusToUpdate.size - 1)
                        val additionalSkuTypes =
                            ArrayList<String>(skusToUpdate.size - 1)
                        if (1 < skusToUpdate.size) {
                            throw NullPointerException()
                        }
                        bundle.putStringArrayList("additionalSkus", additionalSkus)
                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                    }
                } else {
                    val additionalSkus =
                        ArrayList<String>(
                            productDetailsParamsList.size - 1
                        )
                    val additionalSkuTypes =
                        ArrayList<String>(
                            productDetailsParamsList.size - 1
                        )
                    val skuDetailsTokens =
                        ArrayList<String>()
                    val offerIdTokens =
                        ArrayList<String>()
                    val serializedDocIds =
                        ArrayList<String>()

                    // Every product contributes its offer token. Only products after index 0 go
                    // into additionalSkus and additionalSkuTypes, which is why those lists are
                    // sized one less than the list. For example, 3 products give 3 tokens and 2
                    // additional entries.
                    for (index in productDetailsParamsList.indices) {
                        val params =
                            productDetailsParamsList[index] as e_2.a_2
                        val info = params.a
                        if (!info.f.isEmpty()) {
                            skuDetailsTokens.add(info.f)
                        }

                        offerIdTokens.add(params.b)
                        if (!TextUtils.isEmpty(
                                info.g
                            )
                        ) {
                            serializedDocIds.add(info.g)
                        }

                        if (index > 0) {
                            additionalSkus.add(
                                (productDetailsParamsList[index] as e_2.a_2).a.c
                            )
                            additionalSkuTypes.add(
                                (productDetailsParamsList[index] as e_2.a_2).a.d
                            )
                        }
                    }

                    bundle.putStringArrayList(
                        "SKU_OFFER_ID_TOKEN_LIST",
                        offerIdTokens
                    )
                    if (!skuDetailsTokens.isEmpty()) {
                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                    }

                    if (!serializedDocIds.isEmpty()) {
                        bundle.putStringArrayList(
                            "SKU_SERIALIZED_DOCID_LIST",
                            serializedDocIds
                        )
                    }

                    if (!additionalSkus.isEmpty()) {
                        bundle.putStringArrayList("additionalSkus", additionalSkus)
                        bundle.putStringArrayList(
                            "additionalSkuTypes",
                            additionalSkuTypes
                        )
                    }
                }

                // The offer token list is always added in this branch, so the client flag checked
                // next alone decides whether the flow can go on.
                if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST")
                    && !client.l0
                ) {
                    val resultCode = o_2.l
                    client.e0.G(
                        BillingLogFactory.create(
                            21,
                            2,
                            resultCode
                        )
                    )
                    client.m0(resultCode)
                    return@launch
                }

                if (firstSku != null) {
                    throw NullPointerException()
                }

                val hasPackageName: Boolean
                if (!TextUtils.isEmpty(firstProduct.a.b())) {
                    bundle.putString(
                        "skuPackageName",
                        firstProduct.a.b()
                    )
                    hasPackageName = true
                } else {
                    hasPackageName = false
                }

                if (!TextUtils.isEmpty(null)) {
                    bundle.putString(
                        "accountName",
                        null
                    )
                }

                val intent = activity.intent

                if (intent == null) {
                    zzb.zzj(
                        "BillingClient",
                        "Activity's intent is null."
                    )
                } else if (!TextUtils.isEmpty(
                        intent.getStringExtra("PROXY_PACKAGE")
                    )
                ) {
                    val proxyPackage = intent.getStringExtra("PROXY_PACKAGE")
                    bundle.putString("proxyPackage", proxyPackage)

                    try {
                        bundle.putString(
                            "proxyPackageVersion",
                            client.d0.packageManager.getPackageInfo(proxyPackage, 0).versionName
                        )
                    } catch (notFound: PackageManager.NameNotFoundException) {
                        bundle.putString("proxyPackageVersion", "package not found")
                    }
                }

                // The request type is chosen by the first matching capability, checked in order:
                // 17, then 15 (needs a package name), then 9, otherwise 6.
                val requestType = if (client.o0 && !productDetailsParamsList.isEmpty()) 17
                else if (client.m0 && hasPackageName) 15
                else if (client.k0) 9
                else 6

                // Passing a null third argument means no runnable is supplied for this call,
                // unlike the product and purchase queries, which pass a DispatchRunnable.
                future = client.p0(
                    t_2(
                        client,
                        requestType,
                        productId,
                        productType,
                        flowParams,
                        bundle
                    ),
                    5000L,
                    null,
                    client.b0
                )
            } else {
                future = client.p0(
                    s_2(
                        client,
                        productId,
                        productType,
                        1
                    ),
                    5000L,
                    null,
                    client.b0
                )
            }

            try {
                // The wait is bounded to 5000 ms, matching the value passed to p0. The timeout and
                // cancellation cases both report result o_2.i, and any other exception reports
                // o_2.h.
                val resultBundle =
                    future.get(5000L, TimeUnit.MILLISECONDS) as Bundle?
                val responseCode = zzb.zzb(resultBundle, "BillingClient")
                val debugMessage =
                    zzb.zzf(resultBundle, "BillingClient")

                if (responseCode != 0) {
                    zzb.zzj(
                        "BillingClient",
                        "Unable to buy item, Error response code: $responseCode"
                    )
                    val billingResult = f_2()
                    billingResult.a = responseCode
                    billingResult.b = debugMessage

                    client.e0.G(
                        BillingLogFactory.create(
                            3,
                            2,
                            billingResult
                        )
                    )
                    client.m0(billingResult)
                    return@launch
                }

                // The PendingIntent is taken from the result bundle and passed on to
                // ProxyBillingActivity. If the bundle is null, the !! throws and the generic
                // exception branch handles it.
                val intent = Intent(
                    activity,
                    ProxyBillingActivity::class.java
                )
                intent.putExtra(
                    "BUY_INTENT",
                    resultBundle!!.getParcelable<PendingIntent>(
                        "BUY_INTENT"
                    )
                )
                activity.startActivity(intent)
            } catch (timeoutException: TimeoutException) {
                zzb.zzk(
                    "BillingClient",
                    "Time out while launching billing flow. Try to reconnect",
                    timeoutException
                )
                val resultCode = o_2.i
                client.e0.G(
                    BillingLogFactory.create(
                        4,
                        2,
                        resultCode
                    )
                )
                client.m0(resultCode)
                return@launch
            } catch (cancellationException: CancellationException) {
                zzb.zzk(
                    "BillingClient",
                    "Time out while launching billing flow. Try to reconnect",
                    cancellationException
                )
                val resultCode = o_2.i
                client.e0.G(
                    BillingLogFactory.create(
                        4,
                        2,
                        resultCode
                    )
                )
                client.m0(resultCode)
                return@launch
            } catch (exception: Exception) {
                zzb.zzk(
                    "BillingClient",
                    "Exception while launching billing flow. Try to reconnect",
                    exception
                )
                val resultCode = o_2.h

                client.e0.G(
                    BillingLogFactory.create(
                        5,
                        2,
                        resultCode
                    )
                )
                client.m0(resultCode)
                return@launch
            }
            o_2.g
            */
        }
    }

    // Asks the billing client for subscription purchases; the result goes to PurchaseQueryHandler.
    fun queryPurchase(isRestore: Boolean = false) {
        Log.d(TAG, "queryPurchase initiated")
        val billing_Client = billingClient

        val handler = PurchaseQueryHandler(isRestore)
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), handler
        )
        /* The billing library's queryPurchasesAsync code, as R8 had inlined it here.
        val client = billing_Client as c_2

        if (!client.k0()) {
            val resultCode = o_2.h
            client.e0.G(
                BillingLogFactory.create(
                    2,
                    9,
                    resultCode
                )
            )
            // Every failure path hands the handler an empty list, so a restore request always
            // receives an answer.
            handler.a(resultCode, zzu.zzk())
        } else if (TextUtils.isEmpty("subs")) {
            zzb.zzj("BillingClient", "Please provide a valid product type.")

            val resultCode = o_2.d
            client.e0.G(
                BillingLogFactory.create(
                    50,
                    9,
                    resultCode
                )
            )
            handler.a(resultCode, zzu.zzk())
        } else if (client.p0(
                s_2(
                    client, "subs",
                    handler,
                    2
                ),
                30000L,
                DispatchRunnable(client, handler, 2),
                client.l0()
            ) == null
        ) {
            val f = client.n0()
            client.e0.G(
                BillingLogFactory.create(
                    25,
                    9,
                    f
                )
            )
            handler.a(f, zzu.zzk())
        }
        */
    }

    fun restorePurchases() {
        Thread(AnalyticsEvent("subscription_restore_click")).start()
        queryPurchase(true)
    }

    /**
     * When restoring, both restoreStatus and lastPurchase are updated. A failed launch check falls
     * back to the cached purchase, while a failed restore leaves lastPurchase unchanged.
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

    fun verifyPurchase(
        purchase: Purchase,
        responseCallback: (PlayStoreVerifyPayload?) -> Unit
    ) {
        var rawOrderId: String? = purchase.orderId

        // An empty orderId is mapped to null and then back to "", so the request always carries a
        // non-null order id.
        if (TextUtils.isEmpty(rawOrderId)) {
            rawOrderId = null
        }

        val orderId = rawOrderId ?: ""
        val packageName = purchase.packageName
        // Only the first product id of the purchase is sent, so a purchase covering several
        // products is verified under its first id alone.
        val productId = purchase.products.get(0)
        val purchaseTime = purchase.purchaseTime
        val purchaseState = purchase.purchaseState
        val purchaseToken = purchase.purchaseToken
        val quantity = purchase.quantity
        val autoRenew = purchase.isAutoRenewing
        // A missing "acknowledged" field defaults to true here. A purchase without the field is
        // therefore reported as already acknowledged.
        val isAcknowledged = purchase.isAcknowledged
        val resultHandler = VerifyResultHandler(responseCallback, purchase)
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
        // The signature covers the JSON of this exact request object and the endpoint path.
        // Changing any request field after this line would make the hash disagree with the body
        // that is sent.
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
        // The response is delivered asynchronously through PayloadResponseCallback, which forwards
        // it to VerifyResultHandler.
        responseCall.enqueue(PayloadResponseCallback { payload -> launch { resultHandler(payload) }; Unit })
    }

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
        // The path differs from the verify call, so the two requests are signed with different
        // paths even when the request bodies are identical.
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

        // Only the Boolean outcome reaches AcknowledgeResultLogger, and the payload is not stored.
        responseCall.enqueue(BooleanResponseCallback(responseCallback))
    }

}

package app.link

import android.util.Log
import app.config2.ConfigManager
import com.android.billingclient.api.ProductDetails
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Loads the details of every subscription product the config's iap_catalog names (all plans, all
 * pricing tiers) into PurchaseManager.productDetails, then runs on the main thread the callbacks
 * that waited for them (a paywall asked for before the products were there).
 */
class PurchaseSyncTask {

    suspend operator fun invoke() {
        val productIds = catalogueProductIds()
        // An empty catalogue leaves productDetails as it was and runs none of the waiting
        // callbacks.
        if (productIds.isEmpty()) {
            Log.d("PurchaseManager", "no product ids in the config's catalogue")
            return
        }
        // The fetch answers through a callback; the coroutine waits here until it is called, and
        // stays suspended if it never is.
        val details = suspendCancellableCoroutine<ArrayList<ProductDetails>> { continuation ->
            PurchaseManager.fetchProductInformation(productIds) { continuation.resume(it) }
        }
        // productDetails is set and the callbacks run only on the main thread, after the fetch has
        // answered.
        withContext(Dispatchers.Main) {
            PurchaseManager.productDetails = details
            PurchaseManager.runCallbacks()
        }
    }

    /** Every "productId" of the config's iap_catalog, in order and without repeats. */
    private fun catalogueProductIds(): ArrayList<String> {
        val ids = ArrayList<String>()
        // The walk is recursive because productId keys can sit at any depth, inside objects or
        // arrays.
        fun collect(element: JsonElement) {
            when {
                element.isJsonObject -> for ((key, value) in element.asJsonObject.entrySet()) {
                    // A productId whose value is an object or array is searched further rather
                    // than taken.
                    if (key == "productId" && value.isJsonPrimitive) {
                        val id = value.asString
                        // Empty ids are skipped, and a repeat keeps its first position: [a, b, a]
                        // gives [a, b].
                        if (id.isNotEmpty() && !ids.contains(id)) ids.add(id)
                    } else {
                        collect(value)
                    }
                }
                element.isJsonArray -> element.asJsonArray.forEach { collect(it) }
            }
        }
        // Gson turns the catalogue into a JSON tree, so its shape need not be known here; a null
        // catalogue gives JsonNull and no ids.
        collect(Gson().toJsonTree(ConfigManager.configPayload.iapCatalog))
        return ids
    }
}

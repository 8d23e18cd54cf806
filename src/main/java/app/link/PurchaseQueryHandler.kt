package app.link

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

/**
 * Answer of the billing client's purchase query (launch-time check or restore). The first purchased
 * subscription is checked at the backend; with none, or with a failed query, the check answers null
 * (launch: the cached purchase is used; restore: "no active subscription").
 */
class PurchaseQueryHandler(private val isRestore: Boolean) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        // A new callback for each answer, carrying whether this is a restore.
        val callback = PurchaseManager.QueryPurchaseCallback(isRestore)
        // Any code other than OK, cancellations included, answers null, just as finding no
        // purchase does.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            Log.d("PurchaseManager", "queryPurchase failed: ${billingResult.responseCode}")
            callback(null)
            return
        }
        // Only the first PURCHASED entry is verified. Pending entries are skipped, and later
        // purchased ones are not checked.
        val purchased = purchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (purchased == null) {
            Log.d("PurchaseManager", "queryPurchase found no purchase")
            callback(null)
        } else {
            PurchaseManager.verifyPurchase(purchased, callback)
        }
    }
}

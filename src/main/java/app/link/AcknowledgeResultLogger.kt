package app.link

import android.util.Log

/**
 * Receives the outcome of the backend's /receipt/acknowledge call for a verified purchase and logs
 * it; granting the content never waits for it.
 */
class AcknowledgeResultLogger : (Boolean) -> Unit {
    /**
     * This only logs; neither outcome retries or changes the purchase state.
     */
    override fun invoke(acknowledged: Boolean) {
        if (acknowledged) {
            Log.d("PurchaseManager", "purchase acknowledged")
        } else {
            Log.d("PurchaseManager", "purchase could not be acknowledged")
        }
    }
}

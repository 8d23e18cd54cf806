/*
 * Holds purchase details from a verify response, each mapped by Gson from the JSON key named in
 * its annotation.
 */
package app.config

import com.google.gson.annotations.SerializedName as b_2

/**
 * Times and price stay as the strings received, so callers must parse them, and the integer states
 * are raw codes that nothing here interprets.
 */
data class PlayStoreVerifyPayload(
    @b_2("isActive")
    val isActive: Boolean,
    @b_2("startTimeMillis")
    val startTimeMillis: String,
    @b_2("expiryTimeMillis")
    val expiryTimeMillis: String,
    @b_2("autoRenewing")
    val autoRenewing: Boolean,
    @b_2("priceCurrencyCode")
    val priceCurrencyCode: String,
    @b_2("priceAmountMicros")
    val priceAmountMicros: String,
    @b_2("countryCode")
    val countryCode: String,
    @b_2("developerPayload")
    val developerPayload: String,
    @b_2("paymentState")
    val paymentState: Int,
    @b_2("orderId")
    val orderId: String,
    @b_2("purchaseType")
    val purchaseType: Int,
    @b_2("acknowledgementState")
    val acknowledgementState: Int,
    @b_2("kind")
    val kind: String
)

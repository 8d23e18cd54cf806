/*
 * Carries price, currency code, billing cycle and free-trial details for one SKU.
 */
package app.edit.state

data class ExtractedSkuDetailInformation(
    val price: Double,
    val priceCurrencyCode: String,
    val subscriptionCycle: String,
    val isFreeTrialAvailable: Boolean,
    val freeTrialDays : String
)

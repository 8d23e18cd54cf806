/*
 * Wraps one product identifier; TierList holds nine of these.
 */
package app.config

data class Tier(
    val productId: String
)

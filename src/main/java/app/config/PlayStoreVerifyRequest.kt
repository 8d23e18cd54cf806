/*
 * Sends the fields of one purchase for verification, together with the user, adjustId and appId
 * identifiers.
 */
package app.config

data class PlayStoreVerifyRequest(
    val orderId: String,
    val packageName: String,
    val productId: String,
    val purchaseTime: Long,
    val purchaseState: Int,
    val purchaseToken: String,
    val quantity: Int,
    val autoRenewing: Boolean,
    val acknowledged: Boolean,
    val userId: String,
    val adjustId: String,
    val appId: String
)

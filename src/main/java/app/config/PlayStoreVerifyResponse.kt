/*
 * Pairs a success flag with the verified purchase details.
 */
package app.config

data class PlayStoreVerifyResponse(
    val isSuccess: Boolean,
    val payload: PlayStoreVerifyPayload
)

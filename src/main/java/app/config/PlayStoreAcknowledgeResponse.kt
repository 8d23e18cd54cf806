/*
 * Holds the single success flag that an acknowledge call returns.
 */
package app.config

data class PlayStoreAcknowledgeResponse(
    val isSuccess: Boolean
)

/*
 * Pairs a numeric status code with its message text.
 */
package app.config

data class Status(
    val code: Int,
    val message: String
)

/*
 * Pairs a Status2 value with a PayloadNetwork value in one record whose properties are read-only.
 */
package app.config

data class ConfigNetworkResponse(val status: Status2, val payload: PayloadNetwork)

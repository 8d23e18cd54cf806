/*
 * Wraps a single Status2 value; unlike ConfigNetworkResponse, it has no payload alongside it.
 */
package app.config

data class EventResponse(val status: Status2)

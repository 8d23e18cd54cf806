/*
 * Groups a list of Event records into one batch under the event_logs property.
 */
package app.config

data class EventDataRequest(val event_logs: ArrayList<Event>)

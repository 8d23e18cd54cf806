/*
 * Describes one logged event; session_id, event_group, page and properties stay reassignable after
 * construction.
 */
package app.config

/**
 * Java callers may omit properties alone, or both duration and properties, which then default to 0
 * and null.
 */
data class Event @JvmOverloads constructor(
    val type: String,
    val app_id: String,
    val version: String,
    val result: String,
    var session_id: String,
    var event_group: String,
    val event_name: String,
    val event_time: Long,
    val duration: Int = 0,
    var page: String,
    val adjust_event_id: String,
    val user_id: String,
    var properties: ArrayList<EventProperty>? = null
)

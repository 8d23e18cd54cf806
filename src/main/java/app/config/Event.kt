package app.config

/**
 * Equality is always false, so events never deduplicate in sets or match in lists, even against
 * themselves; hashCode stays generated.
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
) {
    // No two events are ever treated as equal, not even an event and itself.
    override fun equals(other: Any?): Boolean = false
}

package analytics

import app.config.EventProperty

/**
 * One analytics event to log on a thread: `Thread(AnalyticsEvent("name")).start()`. Runs
 * [app.analytics.AnalyticsEvent] with the given values; Kotlin callers may name the arguments and
 * leave out the ones they don't need (eventProperties is the other name of properties).
 */
open class AnalyticsEvent @JvmOverloads constructor(
    name: String,
    autoIncrement: Int = 0,
    eventValue: String? = null,
    additionalGroups: List<String> = ArrayList(),
    properties: ArrayList<EventProperty>? = null,
    eventProperties: ArrayList<EventProperty>? = properties
) : Runnable by app.analytics.AnalyticsEvent(name, autoIncrement, eventValue, ArrayList(additionalGroups), eventProperties) {

    /**
     * When a caller passes both properties and eventProperties, only eventProperties reaches the
     * event. The groups are copied into a new ArrayList, so later changes to the caller's list are
     * not seen.
     */
    companion object {
        /** Logs the event named after a screen action, on its own thread. */
        @JvmStatic
        fun fromScreen(screenName: String) {
            // start returns at once; the event runs on the new thread, with defaults for
            // everything but the name.
            Thread(AnalyticsEvent(screenName)).start()
        }
    }
}

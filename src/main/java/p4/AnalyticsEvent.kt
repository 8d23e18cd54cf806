package p4

import app.config.EventProperty

/** The analytics event under the package some callers import. */
class AnalyticsEvent(
    name: String,
    autoIncrement: Int,
    eventValue: String?,
    additionalGroups: List<String>,
    properties: ArrayList<EventProperty>?
) : analytics.AnalyticsEvent(name, autoIncrement, eventValue, additionalGroups, properties)

package app.analytics

/** The analytics facade under the other package some callers import. */
typealias Analytics = analytics.Analytics

/** The analytics event under the name the invite screen uses. */
typealias AnalyticsEventTask = AnalyticsEvent

package app.logging

/** The diagnostics logger under the package some callers import. */
typealias AnalyticsLogger = analytics.AnalyticsLogger

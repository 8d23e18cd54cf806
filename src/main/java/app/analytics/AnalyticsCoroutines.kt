package app.analytics

import kotlinx.coroutines.runBlocking

/** Runs a callback once, inside a blocking coroutine (the onboarding paywall's config products). */
object AnalyticsCoroutines {
    /**
     * runBlocking holds the calling thread until the callback returns; on the main thread it
     * blocks the UI for that long.
     */
    @JvmStatic
    fun runWithCallback(callback: () -> Unit) = runBlocking { callback() }
}

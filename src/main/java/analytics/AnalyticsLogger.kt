package analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Diagnostics next to the events: keys and exceptions go to Crashlytics, user properties to
 * Firebase Analytics.
 */
class AnalyticsLogger private constructor() {

    /**
     * Crashlytics keeps one value per key: a later call with the same key replaces the earlier
     * value.
     */
    fun setCustomKey(key: String, value: String) = FirebaseCrashlytics.getInstance().setCustomKey(key, value)

    /**
     * This sets a custom key; it writes no Crashlytics log line.
     */
    fun log(key: String, value: String) = setCustomKey(key, value)

    fun logException(throwable: Throwable) = FirebaseCrashlytics.getInstance().recordException(throwable)

    /** A user property (as the country), once the analytics context is set; else a Crashlytics key. */
    fun logProperty(name: String, value: String) {
        // The context is read on every call. A property logged before the Application sets the
        // context stays a Crashlytics key and is not replayed later.
        val context = Analytics.mContext
        if (context != null) FirebaseAnalytics.getInstance(context).setUserProperty(name, value)
        else setCustomKey(name, value)
    }

    companion object {
        /**
         * The constructor is private, so this is the only instance.
         */
        private val INSTANCE = AnalyticsLogger()

        @JvmStatic
        fun getInstance(): AnalyticsLogger = INSTANCE

        /**
         * The same instance as getInstance().
         */
        @JvmStatic
        fun instance(): AnalyticsLogger = INSTANCE
    }
}

/** The analytics event under the name some callers use. */
typealias LogEventTask = AnalyticsEvent

package analytics

import android.content.Context
import app.analytics.CerebroManager
import app.config.EventProperty
import app.config.Payload

/**
 * The analytics facade under the name the screens call: each event goes to
 * [CerebroManager.startThread], which logs it on its own thread. The Java callers use the
 * Kotlin default-argument form (the facade, the arguments, then a mask of the defaulted ones).
 */
object Analytics {

    /** The application context the events read; set at start by the Application. */
    @JvmField
    var mContext: Context? = null

    /**
     * JvmOverloads gives Java callers one overload per trailing default, so a Java call with only
     * a name logs event type 0, no value, no groups and no properties.
     */
    @JvmStatic
    @JvmOverloads
    fun logEvent(
        name: String,
        eventType: Int = 0,
        eventValue: String? = null,
        additionalGroups: ArrayList<String> = ArrayList(),
        properties: ArrayList<EventProperty>? = null
    ) {
        CerebroManager.startThread(name, eventType, eventValue, additionalGroups, properties)
    }

    /** The default-argument form: bit 1 of [mask] defaults eventType, bit 2 eventValue, and so on. */
    @JvmStatic
    fun logEvent(
        analytics: Analytics?, name: String, eventType: Int, eventValue: String?,
        additionalGroups: ArrayList<String>?, properties: ArrayList<EventProperty>?, mask: Int
    ) {
        // Example: mask 6 (2 + 4) gives type 0 and no value, and keeps the groups and properties.
        // A null groups list becomes an empty list even when bit 8 is clear. The analytics
        // argument is not read.
        logEvent(
            name,
            if (mask and 2 != 0) 0 else eventType,
            if (mask and 4 != 0) null else eventValue,
            if (mask and 8 != 0 || additionalGroups == null) ArrayList() else additionalGroups,
            if (mask and 16 != 0) null else properties
        )
    }

    /**
     * The same as the mask form of logEvent, under another name; analytics is not read here
     * either.
     */
    @JvmStatic
    fun track(
        analytics: Analytics?, name: String, eventType: Int, eventValue: String?,
        additionalGroups: ArrayList<String>?, properties: ArrayList<EventProperty>?, mask: Int
    ) = logEvent(analytics, name, eventType, eventValue, additionalGroups, properties, mask)

    /**
     * Only the name is passed: type 0, no value, no groups, no properties.
     */
    @JvmStatic
    fun sendEvent(name: String) = logEvent(name)

    /** Runs [block] once now and again after every config change. */
    @JvmStatic
    fun runAsync(block: () -> Unit) = CerebroManager.addConfigObserver(block)

    /** The current config. */
    @JvmStatic
    fun getConfig(): Payload = CerebroManager.getConfigState()
}

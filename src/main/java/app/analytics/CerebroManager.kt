package app.analytics

import android.content.Context
import app.config.Payload as AppConfigPayload
import app.config2.ConfigManager as AppSettings
import util.CloseableUtil

object CerebroManager {

    var appContext: Context? = null

    /** Runs an [AnalyticsEvent] on a new thread.*/
    fun startThread(
        endpoint: String,
        eventType: Int = 0,
        subEventKey: String? = null,
        additionalGroups: ArrayList<String> = arrayListOf(),
        objectDataList: ArrayList<app.config.EventProperty>? = null

    ) {
        // Each call starts a new thread and returns without waiting for the event.
        Thread(
            AnalyticsEvent(
                endpoint, eventType, subEventKey, additionalGroups, objectDataList
            )
        ).start()
    }

    /** Registers an observer of configuration changes and invokes it right away.*/
    fun addConfigObserver(observer: ()->Unit) {
        CloseableUtil.executeInApplicationScope {
            AppSettings.modifyConfigObservers {
                add(observer)
                // The observer just added is last(), so only it runs right away, not every
                // registered observer.
                last().invoke()
            }
        }
    }

    /** Returns the current configuration.*/
    fun getConfigState(): AppConfigPayload = AppSettings.configPayload
}

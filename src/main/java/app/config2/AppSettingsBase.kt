package app.config2

import app.config.Payload

/**
 * What the callers' AppSettings names ask of [ConfigManager], under the several names they use:
 * the current config (getConfig/getSettings/get/...), its load mode and the observers.
 */
open class AppSettingsBase {

    /**
     * Every name reads ConfigManager on each call, so all of them see the latest payload; nothing
     * is cached here.
     */
    fun getConfig(): Payload = ConfigManager.configPayload
    fun getSettings(): Payload = getConfig()
    fun getInstance(): Payload = getConfig()
    fun get(): Payload = getConfig()
    fun current(): Payload = getConfig()
    fun settings(): Payload = getConfig()
    fun getBilling(): Payload = getConfig()

    val configPayload: Payload get() = getConfig()

    /** Where the config came from: 1 the backend, 2 the cached copy, 3 the default asset. */
    val mode: Int get() = ConfigManager.payloadVersion

    /** The number of pages a free user may take into one document. */
    val getMaxPerPdfPages: Int get() = getConfig().batchScanLimit ?: 0

    /**
     * mode takes the same values as the mode property: 1 backend, 2 cached copy, 3 default asset.
     */
    fun updateConfig(payload: Payload, mode: Int) = ConfigManager.setConfigPayload(payload, mode)

    /** Keeps the current config and runs the observers, as when the backend gives none. */
    fun applyFallback() = ConfigManager.setConfigPayload(ConfigManager.configPayload, ConfigManager.payloadVersion)

    /**
     * Suspends; block edits ConfigManager's observer list in place.
     */
    suspend fun modifyConfigObservers(block: ArrayList<() -> Unit>.() -> Unit) =
        ConfigManager.modifyConfigObservers(block)
}

package app.settings

import app.config2.AppSettingsBase

/** The app's config ([app.config2.ConfigManager]) under the name these callers import. */
object AppSettings : AppSettingsBase() {
    /**
     * For Java callers that reach this object as AppSettings.Companion.
     */
    @JvmField
    val Companion: AppSettingsBase = this

    /**
     * A static form of applyFallback, for Java callers.
     */
    @JvmStatic
    fun applyFallback(settings: AppSettingsBase) = settings.applyFallback()
}

package app.settings

import app.config2.AppSettingsBase

/** The app's config ([app.config2.ConfigManager]) under the name the album callers import. */
object SettingsProvider : AppSettingsBase() {
    /**
     * The same object, for Java callers that read SettingsProvider.instance.
     */
    @JvmField
    val instance: AppSettingsBase = this
}

package config

import app.config2.AppSettingsBase

/** The app's config ([app.config2.ConfigManager]) under the name these callers import. */
object AppSettings : AppSettingsBase()

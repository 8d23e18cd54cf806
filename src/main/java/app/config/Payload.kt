/*
 * Holds the app's remote configuration as one immutable record, filled by Gson from JSON whose key
 * names come from the aliased SerializedName annotation rather than from the Kotlin property
 * names.
 */
package app.config

import com.google.gson.annotations.SerializedName as ConfigKey

/**
 * Gson maps each JSON key to the property that carries its annotation, so renaming a property
 * leaves parsing unchanged, while changing an annotation string changes which key is read. Nested
 * objects such as the catalog and paywall entries are parsed as their own types. The nullable
 * properties can hold null. As a data class, it offers copy and value-based equality over every
 * listed field.
 */
data class Payload(
    @ConfigKey("app_id") val appId: String,
    @ConfigKey("ask_enjoy") val askEnjoy: Boolean,
    @ConfigKey("compression_quality") val compressionQuality: Double,
    @ConfigKey("considered_experiments") val consideredExperiments : List<String>,
    @ConfigKey("daily_share_limit") val dailyShareLimit: Int,
    @ConfigKey("data_endpoint") val dataEndpoint: String,
    @ConfigKey("email") val email: String,
    @ConfigKey("help") val help: String,
    @ConfigKey("iap_catalog") val iapCatalog: IapCatalog,
    @ConfigKey("latest_version") val latestVersion: String,
    @ConfigKey("limited") val limited: Boolean = true,
    @ConfigKey("limited_access_type") val limitedAccessType: String? = "hide",
    @ConfigKey("min_version") val minVersion: String,
    @ConfigKey("paywall_layouts") val paywallLayouts: PaywallLayouts,
    @ConfigKey("paywall_structure") val paywallStructure: PaywallStructure,
    @ConfigKey("pricing_tier") val pricingTier: String,
    @ConfigKey("privacy") val privacy: String,
    @ConfigKey("rate") val rate: String,
    @ConfigKey("review_point_limit") val reviewPointLimit: Int,
    @ConfigKey("share") val share: String,
    @ConfigKey("terms") val terms: String,
    @ConfigKey("default_filter") val default_filter: String,
    @ConfigKey("isl_keys") val isl_keys: String?,
    @ConfigKey("auto_scan_enabled") val autoScanEnabled : Boolean?,
    @ConfigKey("auto_crop_enabled") val autoCropEnabled : Boolean?,
    @ConfigKey("settings_header_type") val settingsHeaderType : Int?,
    @ConfigKey("invite_friend_free_premium_days") val inviteFriendsFreeDays : Int?,
    @ConfigKey("batch_scan_limit") val batchScanLimit : Int?
)

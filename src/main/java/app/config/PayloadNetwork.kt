/*
 * Describes a configuration payload that Gson fills from JSON, each snake_case key bound to a
 * Kotlin property through the SerializedName annotation imported as b_2. The class only carries
 * values; it has no logic of its own.
 */
package app.config

import com.google.gson.annotations.SerializedName as b_2

data class PayloadNetwork(
        @field:b_2("app_id")
        val appId: String?,
        @field:b_2("ask_enjoy")
        val askEnjoy: Boolean?,
        @field:b_2("compression_quality")
        val compressionQuality: Double?,
        @field:b_2("considered_experiments")
        val consideredExperiments: List<String>?,
        @field:b_2("daily_share_limit")
        val dailyShareLimit: Int?,
        @field:b_2("data_endpoint")
        val dataEndpoint: String?,
        @field:b_2("email")
        val email: String?,
        @field:b_2("help")
        val help: String?,
        @field:b_2("iap_catalog")
        val iapCatalog: String?,
        @field:b_2("latest_version")
        val latestVersion: String?,
        @field:b_2("limited")
        val limited: Boolean?,
        @field:b_2("limited_access_type")
        val limitedAccessType: String?,
        @field:b_2("min_version")
        val minVersion: String?,
        @field:b_2("paywall_layouts")
        val paywallLayouts: String?,
        @field:b_2("paywall_structure")
        val paywallStructure: String?,
        @field:b_2("pricing_tier")
        val pricingTier: String?,
        @field:b_2("privacy")
        val privacy: String?,
        @field:b_2("rate")
        val rate: String?,
        @field:b_2("review_point_limit")
        val reviewPointLimit: Int?,
        @field:b_2("share")
        val share: String?,
        @field:b_2("terms")
        val terms: String?,
        @field:b_2("default_filter")
        val default_filter: String?,
        @field:b_2("isl_keys")
        val isl_keys: String?,
        @field:b_2("auto_scan_enabled")
        val autoScanEnabled: Boolean?,
        @field:b_2("auto_crop_enabled")
        val autoCropEnabled: Boolean?,
        @field:b_2("settings_header_type")
        val settingsHeaderType: Int?,
        @field:b_2("invite_friend_free_premium_days")
        val inviteFriendsFreeDays: Int?,
        @field:b_2("batch_scan_limit")
        val batchScanLimit: Int?
)

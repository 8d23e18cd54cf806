/*
 * Holds thirteen PaywallStructureInfo entries, keyed by names such as appLaunch, share and
 * scanLimit, each bound by Gson to the JSON key of the same name.
 */
package app.config

import com.google.gson.annotations.SerializedName as b_2

/**
 * Gson fills these reflectively, so a key missing from the JSON leaves its property null despite
 * the non-null type.
 */
data class PaywallStructure(
        @b_2("appLaunch") val appLaunch: PaywallStructureInfo,
        @b_2("hide") val hide: PaywallStructureInfo,
        @b_2("highlight") val highlight: PaywallStructureInfo,
        @b_2("home") val home: PaywallStructureInfo,
        @b_2("limitedOffer") val limitedOffer: PaywallStructureInfo,
        @b_2("ocr") val ocr: PaywallStructureInfo,
        @b_2("settings") val settings: PaywallStructureInfo,
        @b_2("share") val share: PaywallStructureInfo,
        @b_2("signature") val signature: PaywallStructureInfo,
        @b_2("translation") val translation: PaywallStructureInfo,
        @b_2("watermark") val watermark: PaywallStructureInfo,
        @b_2("welcome") val welcome: PaywallStructureInfo,
        @b_2("scanLimit") val scanLimit: PaywallStructureInfo)

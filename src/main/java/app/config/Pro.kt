/*
 * Groups six TierList values that Gson reads from JSON keys like "1month" and "3months", which
 * cannot be Kotlin property names.
 */
package app.config

import com.google.gson.annotations.SerializedName as ConfigKey

data class Pro(
    @field:ConfigKey("lifetime")
    val lifetime: TierList,
    @field:ConfigKey("1month")
    val month: TierList,
    @field:ConfigKey("1monthfree")
    val monthfree: TierList,
    @field:ConfigKey("3months")
    val months: TierList,
    @field:ConfigKey("1year")
    val year: TierList,
    @field:ConfigKey("1yearfree")
    val yearfree: TierList
)

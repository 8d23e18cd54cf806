/*
 * Holds nine Tier slots, t0 to t8, each read by Gson from the JSON key of the same name.
 */
package app.config

import com.google.gson.annotations.SerializedName as ConfigKey

/**
 * Gson can leave the slot for an absent key null despite the non-null type.
 */
data class TierList(
    @field:ConfigKey("t0")
    val t0: Tier,
    @field:ConfigKey("t1")
    val t1: Tier,
    @field:ConfigKey("t2")
    val t2: Tier,
    @field:ConfigKey("t3")
    val t3: Tier,
    @field:ConfigKey("t4")
    val t4: Tier,
    @field:ConfigKey("t5")
    val t5: Tier,
    @field:ConfigKey("t6")
    val t6: Tier,
    @field:ConfigKey("t7")
    val t7: Tier,
    @field:ConfigKey("t8")
    val t8: Tier
)

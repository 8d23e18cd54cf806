/*
 * Gson fills the pro field from the JSON key "pro", which holds a ProPlans value.
 */
package app.config

import com.google.gson.annotations.SerializedName as b_2

data class IapCatalog(
    @field:b_2("pro") val pro: ProPlans
)

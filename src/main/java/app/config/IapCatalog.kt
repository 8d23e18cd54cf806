package app.config

import de.b_2

/**
 * The annotation binds the pro field to the "pro" key.
 */
data class IapCatalog(
    @field:b_2("pro") val pro: ProPlans
)

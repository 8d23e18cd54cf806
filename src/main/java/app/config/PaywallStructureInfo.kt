/*
 * Paywall settings (a free flag, a layout name and product ids), filled by Gson from JSON or from
 * a loose map.
 */
package app.config

import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable

data class PaywallStructureInfo(
    @b_2("isFree")
    val isFree: Boolean,
    @b_2("layoutType")
    val layoutType: String,
    @b_2("products")
    val products: List<String>
) : Serializable {
    /**
     * A missing or wrongly typed key throws, and the list cast does not check that the elements
     * are strings.
     */
    constructor(map: Map<String, Any>) : this(
        map["isFree"] as Boolean,
        map["layoutType"] as String,
        map["products"] as List<String>
    )
}

/*
 * Holds the display settings of one paywall layout as seven values. Gson can fill it by the
 * serialized key names, or it can be built from a map of values that were already parsed;
 * Serializable lets whole instances go through Java serialization.
 */
package app.config

import com.google.gson.annotations.SerializedName as b_2
import java.io.Serializable

data class PaywallLayoutInfo(
        @b_2("background_color") val backgroundColor: Int,
        @b_2("close_with_text") val closeWithText: Boolean,
        @b_2("header_image_is_dynamic") val headerImageIsDynamic: Boolean,
        @b_2("initial_selected_product") val initialSelectedProduct: Int,
        @b_2("product_description_type") val productDescriptionType: Int,
        @b_2("product_layout") val productLayout: Int,
        @b_2("swipe_layout") val swipeLayout: Int) : Serializable {
    /**
     * Numbers must arrive as boxed Double values, the form a Gson-parsed untyped map holds. toInt
     * truncates them, so 2.0 and 2.9 both give 2. A missing key or a value of another type throws
     * a cast exception.
     */
    constructor(map: Map<String, Any>) : this(
            (map["background_color"] as Double).toInt(),
            map["close_with_text"] as Boolean,
            map["header_image_is_dynamic"] as Boolean,
            (map["initial_selected_product"] as Double).toInt(),
            (map["product_description_type"] as Double).toInt(),
            (map["product_layout"] as Double).toInt(),
            (map["swipe_layout"] as Double).toInt())
}

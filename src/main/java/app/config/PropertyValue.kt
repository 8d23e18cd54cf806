/*
 * Holds one value in string, float or int form, each defaulting to null.
 */
package app.config

data class PropertyValue(
    val string_value: String? = null,
    val float_value: Float? = null,
    val int_value: Int? = null
)

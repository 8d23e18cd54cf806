/*
 * Pairs a string key with a PropertyValue; Event holds a list of these in its properties field.
 */
package app.config

data class EventProperty(
    val key: String,
    val value: PropertyValue
)

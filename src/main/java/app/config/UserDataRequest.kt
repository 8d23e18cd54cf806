/*
 * Gathers app, device, user and locale fields into one flat object; every field is required, the
 * time-zone offset is in seconds, and language holds a list.
 */
package app.config

data class UserDataRequest(
    val type: String,
    val app_id: String,
    val device_region: String,
    val user_id: String,
    val adjust_id: String,
    val advertising_id: String,
    val mobile_brand_name: String,
    val mobile_os_hardware_model: String,
    val operating_system: String,
    val operating_system_version: String,
    val time_zone_offset_seconds: Int,
    val version: String,
    val language: List<String>,
    val vendor_id: String,
    val tracker_name: String
)

package services

import app.config2.ConfigManager

/**
 * Whether the config asks for an app update: the installed version below the config's
 * min_version means a forced update, below latest_version an optional one. The home screen reads
 * [state] each time the config changes (UpdateCheckHandler) and shows the matching dialog.
 */
object UpdateChecker {

    enum class UpdateType { NONE, OPTIONAL, FORCE }

    /** The update the current config asks for; read with get(). */
    @JvmField
    val state = UpdateState()

    class UpdateState {
        fun get(): UpdateType {
            // Before the first config is loaded there is nothing to compare with.
            val config = try { ConfigManager.configPayload } catch (e: UninitializedPropertyAccessException) { return UpdateType.NONE }
            val context = try { ConfigManager.context } catch (e: UninitializedPropertyAccessException) { return UpdateType.NONE }
            // A package without a versionName asks for no update.
            val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: return UpdateType.NONE
            return when {
                // Forced is tested first, so an install below min_version gets FORCE even when it
                // is also below latest_version.
                isOlder(installed, config.minVersion) -> UpdateType.FORCE
                isOlder(installed, config.latestVersion) -> UpdateType.OPTIONAL
                else -> UpdateType.NONE
            }
        }
    }

    /** Compares dotted versions number by number ("1.9" is older than "1.10"); a blank target is never newer. */
    @JvmStatic
    fun isOlder(installed: String, target: String?): Boolean {
        if (target.isNullOrBlank()) return false
        // Parts that aren't whole numbers count as 0, so "1.2-beta" compares as 1.0.
        val a = installed.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val b = target.split('.').map { it.trim().toIntOrNull() ?: 0 }
        // Missing parts count as 0, so "1.2" equals "1.2.0" and neither is older.
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            // The first part that differs decides; versions equal in every part are not older.
            if (x != y) return x < y
        }
        return false
    }
}

package app.link

import android.content.Context
import android.content.res.Resources
import lokalise.LocaleContextWrapper

/**
 * Every UI text by its key: the bundled string of that name, served through the localization
 * (LocaleContextWrapper's resources, where a downloaded translation wins over the bundled one).
 * Arguments fill the text's %s / %1$s placeholders. A key with no string comes back as the key.
 */
object RemoteConfig {

    /** The application context; set at start by the Application. */
    @JvmStatic
    lateinit var context: Context

    private var wrapper: LocaleContextWrapper? = null

    private fun resources(): Resources {
        val current = wrapper
        // The wrapper is reused while context is the same object; a reassigned context builds a
        // new one.
        if (current != null && current.baseContext === context) return current.resources
        return LocaleContextWrapper(context).also { wrapper = it }.resources
    }

    @JvmStatic
    fun getText(key: String, vararg args: String): String {
        val res = resources()
        val id = res.getIdentifier(key, "string", context.packageName)
        // getIdentifier gives 0 for an unknown name, so the key itself is shown, for example
        // "settings_invite_button".
        if (id == 0) return key
        // Without arguments the string is not formatted, so a literal % in it shows as is.
        return if (args.isEmpty()) res.getString(id) else res.getString(id, *args)
    }

    @JvmStatic
    fun getString(key: String): String = getText(key)

    @JvmStatic
    fun getFormattedText(key: String, arg: String): String = getText(key, arg)

    @JvmStatic
    fun remoteString(key: String): String = getText(key)
}

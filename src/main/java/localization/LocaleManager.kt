package localization

import android.content.Context
import lokalise.sdk.SdkManager

/** Sets up the localization ([SdkManager]) before an activity's context is wrapped. */
object LocaleManager {
    @JvmStatic
    fun init(context: Context?) {
        // A null context skips the setup without an error.
        if (context != null) SdkManager.init(context)
    }
}

package app.core

import android.content.Context

/** The application context, for code that runs outside a screen (the invite link); set at start. */
object AppContext {
    /**
     * Reading before start throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var mContext: Context
}

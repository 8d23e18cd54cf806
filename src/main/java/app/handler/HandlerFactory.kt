/*
 * Builds Handlers bound to a given Looper, optionally asynchronous, choosing by API level between
 * the static createAsync factory and a hidden constructor reached through reflection. When the
 * object initializes, it also builds a main-looper dispatcher through createHandler.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object HandlerFactory {
    /**
     * runCatching turns any exception thrown during construction into null, so initializing the
     * object does not fail.
     */
    private val mainDispatcher: MainDispatcher? = runCatching {
        HandlerDispatcher(createHandler(Looper.getMainLooper(), async=true), null, false)
    }.getOrNull()

    @Volatile private var choreographer: Choreographer? = null

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        return if (async) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The receiver is null because createAsync is static, and the returned object is
                // cast to Handler.
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            } else {
                // Older platforms only offer the async flag through the hidden constructor
                try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    ).newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    // If that constructor is absent, this falls back to an ordinary, non-async
                    // Handler.
                    Handler(looper)
                }
            }
        } else {
            Handler(looper)
        }
    }
}

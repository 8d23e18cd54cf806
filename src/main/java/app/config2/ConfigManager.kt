package app.config2

import android.content.Context
import app.config.AppConfigPayload
import app.network.api.AppConfigApi
import app.prefs.Prefs
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * An object that let's one access and observe the current configuration payload
 */
object ConfigManager {

    lateinit var context : Context
    lateinit var configPayload : AppConfigPayload
    var payloadVersion = 3
    lateinit var configCallback: AppConfigApi
    private var observers = ArrayList<() -> Unit>()
    private val mutex = Mutex()

    /**
     * With no prefs or no stored entry, the payload and version stay as they were.
     */
    fun loadConfigFromPrefs() {
        val payload = Prefs.preferences?.getString("config_parameters", null)
            ?.let { Gson().fromJson(it, AppConfigPayload::class.java) }
        if(payload != null) {
            setConfigPayload(payload, 2)
        }
    }

    /**
     * Every change to observers goes through the mutex. Block receives the live list.
     */
    suspend fun modifyConfigObservers(block : ArrayList<() -> Unit>.() -> Unit) {
        mutex.withLock {
            block.invoke(observers)
        }
    }

    fun setConfigPayload(payload: AppConfigPayload, payloadVersion : Int) {
        // Both fields are set before observers run, so observers read the new values.
        this.configPayload = payload
        this.payloadVersion = payloadVersion
        // runBlocking lets this non-suspending method wait for the mutex.
        runBlocking {
            modifyConfigObservers {
                for(observer in this) {
                    observer.invoke()
                }
            }
        }
    }

    /**
     * Loads the config at start: the cached copy (config_parameters), else the default asset,
     * then asks the backend (/android) for its answer, which is merged in when it comes.
     * [purchaseId] goes to the backend as the aid of the request.
     */
    fun initialize(context: Context, purchaseId: String) {
        this.context = context
        ConfigLoadCoroutine(purchaseId, null).invokeSuspend(Unit)
    }
}

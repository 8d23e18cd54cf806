/*
 * Tracks connectivity by listening for the CONNECTIVITY_ACTION broadcast and reading the current
 * network state from ConnectivityManager through NetworkStates.fromManager, handing each reading
 * to BroadcastMonitor's update.
 */
package app.network

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.executor.Callback
import app.log.AppLog

class ConnectivityReceiver(
    context: Context,
    callback: Callback
) :
    BroadcastMonitor(context, callback) {
    val connectivityManager: ConnectivityManager =
        appContext.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager

    /**
     * Recomputed from the manager on every read rather than cached.
     */
    override val state: Any?
        get() = NetworkStates.fromManager(connectivityManager)

    override val intentFilter: IntentFilter
        get() = IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION
        )

    override fun onReceive(intent: Intent) {
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            AppLog.get().log(NetworkStates.TAG, "Network broadcast received")
            update(NetworkStates.fromManager(connectivityManager))
        }
    }
}

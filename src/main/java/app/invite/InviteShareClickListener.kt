/*
 * Handles taps on the invite share control by logging an analytics event, disabling the tapped
 * view and building a Firebase dynamic link whose invite URL carries the device's Android ID as
 * userId. It then checks the active network: with Wi-Fi or cellular transport it requests a short
 * link asynchronously, leaving the result to ShortLinkResultHandler or
 * FailureListeners.shortLinkFailure, and otherwise passes the long link's URI straight to
 * InviteLinks.messenger.
 */
package app.invite

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.provider.Settings
import android.view.View
import app.analytics.AnalyticsEventTask
import app.callbacks.FailureListeners
import app.core.AppContext
import app.link.DynamicLinkBuilderAction
import app.link.InviteLinks
import app.link.ShortLinkBuilderAction
import app.link.ShortLinkResultHandler
import com.google.firebase.dynamiclinks.ktx.dynamicLink
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import java.util.ArrayList

object InviteShareClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        // The analytics event runs on its own thread so the click handler does not wait on it.
        Thread(
            AnalyticsEventTask("invite_friends_share_link_clicked", 0, null, ArrayList(), null)
        ).start()
        // A null view throws here, and the disabled view stops taking further clicks.
        view!!.isEnabled = false
        val androidId: String = Settings.Secure.getString(
            InviteLinks.mContext
                .contentResolver,
            Settings.Secure.ANDROID_ID
        )
        val dynamicLink = Firebase.dynamicLinks.dynamicLink(
            DynamicLinkBuilderAction(
                "https://www.invite-host.example/scanner_invite?userId=$androidId"
            )
        )
        val cm =
            AppContext.mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
        val n: Network? = cm.activeNetwork
        // A null active network or null capabilities both count as no connection.
        val nc: NetworkCapabilities? = if (n != null) cm.getNetworkCapabilities(n) else null
        // The link is only shortened when Wi-Fi or cellular transport is available
        val hasInternetConnect =
            if (n != null && nc != null) nc.hasTransport(
                NetworkCapabilities.TRANSPORT_WIFI
            ) || nc.hasTransport(
                NetworkCapabilities.TRANSPORT_CELLULAR
            ) else false
        if (hasInternetConnect) Firebase.dynamicLinks.shortLinkAsync(ShortLinkBuilderAction(dynamicLink))
            .addOnSuccessListener(ShortLinkResultHandler)
            .addOnFailureListener(FailureListeners.shortLinkFailure)
        else InviteLinks.messenger.show(dynamicLink.uri.toString())
    }
}

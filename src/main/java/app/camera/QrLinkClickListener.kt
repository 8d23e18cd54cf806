/*
 * Handles a tap on a QR link in the camera fragment. The action fixed at construction picks the
 * branch, and each branch first fires an analytics event on its own thread. Copying puts the link
 * on the clipboard and shows a toast; sharing passes the link to ViewUtils.shareText.
 */
package app.camera

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import app.analytics.AnalyticsEvent
import app.link.RemoteConfig
import app.prefs.ViewUtils
import com.torrator.scannerplus.pages.fragment.camera.CameraFragment

// action 0 copies the QR link to the clipboard; any other value shares it.
class QrLinkClickListener(private val fragment: CameraFragment, private val qrLink : String, private val action: Int) : View.OnClickListener{
    override fun onClick(view: View?) {
        when (action){
            0 -> {
                val list = ArrayList<String>()
                // Running the event on a new thread with an empty list means the clipboard work
                // below does not wait on it.
                Thread(AnalyticsEvent("camera_qr_copy_click", 0, null, list, null)).start()
                // requireContext throws if the fragment is no longer attached when the tap
                // arrives.
                val context: Context = fragment.requireContext()
                // The toast message comes from remote config rather than local resources.
                val text = RemoteConfig.getText("scan_qr_copied")
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("label", qrLink)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            }
            else -> {
                val list = ArrayList<String>()
                Thread(AnalyticsEvent("camera_qr_share_click", 0, null, list, null)).start()
                ViewUtils.shareText(fragment, qrLink)
            }
        }
    }
}

package app.adjust

import android.content.Context
import android.provider.Settings
import util.RequestSigner

/** The device id and request signature the purchase requests carry. */
object AdjustHelper {

    /**
     * A null from the resolver becomes an empty string, so callers never get null.
     */
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** (rs, ts) for the body sent to [path]; see [RequestSigner]. */
    @JvmStatic
    fun createSignature(passphrase: String, json: String, apiKey: String, path: String): Pair<String, String> =
        RequestSigner.sign(passphrase, json, apiKey, path)
}

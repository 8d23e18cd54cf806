package util

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs a backend request: "ts" is the time in seconds, "rs" the hex HMAC-SHA256, keyed by the
 * passphrase, of `apiKey \n path \n ts \n body`. The backend recomputes it from the same parts.
 */
object RequestSigner {

    /** Returns (rs, ts) for the exact JSON body sent to [path]. */
    @JvmStatic
    fun sign(passphrase: String, json: String, apiKey: String, path: String): Pair<String, String> {
        // ts is whole seconds. The same string is both signed and returned, so the sent ts always
        // matches the signature.
        val ts = (System.currentTimeMillis() / 1000).toString()
        return Pair(signature(passphrase, json, apiKey, path, ts), ts)
    }

    @JvmStatic
    fun signature(passphrase: String, json: String, apiKey: String, path: String, ts: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(passphrase.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        // Any change to the order, separators or encoding of these parts breaks the match with the
        // backend's signature.
        val digest = mac.doFinal("$apiKey\n$path\n$ts\n$json".toByteArray(Charsets.UTF_8))
        // Lowercase hex with two digits per byte gives 64 characters.
        return digest.joinToString("") { "%02x".format(it) }
    }
}

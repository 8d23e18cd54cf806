/*
 * Holds the app's current session id and the state used to decide when to replace it.
 * generateSessionId keys a MAC with a fixed string literal, runs it over the device's ANDROID_ID
 * and a fresh random UUID, and stores the result together with the time it was made.
 * AppLifecycleObserver calls it when an activity is created and after long pauses.
 */
package q4;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Pair;

import kotlin.text.Charsets;

import org.apache.commons.codec.binary.Hex;

import kotlin.jvm.internal.Intrinsics;

public final class SessionManager {
    /**
     * Must be set before generateSessionId runs; while it is null, that method throws
     * UninitializedPropertyAccessException through sneakyThrow.
     */
    public static Context context;
    public static final SessionManager instance = null;
    /**
     * The first element is the creation time in milliseconds and the second the hex id; it holds
     * timestamp 0 until the first generation and is replaced as a whole each time.
     */
    public static Pair<Long, String> sessionId = new Pair<>(0L, "");
    public static long lastPausedAt = Long.MAX_VALUE;

    // Session id: hex HMAC-SHA256 of the device's ANDROID_ID followed by a random UUID
    public static final void generateSessionId() {
        try {
            String androidId = null;
            UUID randomUUID = UUID.randomUUID();
            Mac mac = Mac.getInstance("HmacSHA256");
            Intrinsics.checkNotNullExpressionValue(mac, "getInstance(\"HmacSHA256\")");
            byte[] bytes = "HMAC_KEY".getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            mac.init(new SecretKeySpec(bytes, "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            Context appContext = context;
            if (appContext != null) {
                String secureId = Settings.Secure.getString(appContext.getContentResolver(), "android_id");
                Intrinsics.checkNotNullExpressionValue(secureId, "getString(context.conten…ttings.Secure.ANDROID_ID)");
                androidId = secureId;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
            }
            String uuid = sb.append(androidId).append(randomUUID).toString();
            byte[] bytes2 = uuid.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes2, "this as java.lang.String).getBytes(charset)");
            // HMAC-SHA256 yields 32 bytes, so the hex string has 64 lowercase characters.
            char[] encodeHex = Hex.encodeHex(mac.doFinal(bytes2));
            Long timestamp = Long.valueOf(System.currentTimeMillis());
            Intrinsics.checkNotNullExpressionValue(encodeHex, "y");
            sessionId = new Pair<>(timestamp, new String(encodeHex));
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked ones such as NoSuchAlgorithmException
            // included, without declaring them; sessionId keeps its old pair because the
            // assignment never ran.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

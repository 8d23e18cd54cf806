/*
 * Static helpers for the paywall. Three of them work on strings by concatenation, length or
 * lowercasing, and one returns a fresh empty list after a null check. The rest map small 1-based
 * integer codes to constant names, and all but limitTypeName return the text "null" for codes they
 * do not know.
 */
package app.onboarding;

import android.net.Uri;

import java.util.ArrayList;

import org.apache.xmlbeans.impl.schema.SchemaTypeCodePrinter;

import kotlin.jvm.internal.Intrinsics;

public final class PaywallUtils {
    /**
     * Adds i to the length of str's string form; a null str counts as "null", so lengthPlus(null,
     * 2) returns 6.
     */
    public static int lengthPlus(String str, int i) {
        return String.valueOf(str).length() + i;
    }

    /**
     * Concatenates the Uri's string form onto str; a null on either side becomes the text "null".
     */
    public static String appendUri(String str, Uri uri) {
        return str + uri;
    }

    /**
     * Lowercases str with the default locale, appends it to sb and returns the builder's whole
     * contents, not only the appended part. The message only labels the null check.
     */
    public static String appendLowerCase(String str, String message, StringBuilder sb) {
        String lowerCase = str.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerCase, message);
        sb.append(lowerCase);
        return sb.toString();
    }

    /**
     * The argument is only checked for null, and a null argument throws. Its contents are ignored
     * and a new empty list is returned.
     */
    public static ArrayList newEmptyList(ArrayList list) {
        Intrinsics.checkNotNull(list);
        return new ArrayList<>();
    }

    /* Out of the build: an xmlbeans-internal outline nothing calls; SchemaTypeCodePrinter.emit is package-private.
    public static void emitConcatenated(StringBuffer stringBuffer, String str, String str2, String str3, SchemaTypeCodePrinter schemaTypeCodePrinter) {
        stringBuffer.append(str);
        stringBuffer.append(str2);
        stringBuffer.append(str3);
        schemaTypeCodePrinter.emit(stringBuffer.toString());
    }
    */

    public static String limitTypeName(int typecode) {
        // Only 1 and 2 are known here; any other code reaches throw null, which throws a
        // NullPointerException.
        if (typecode == 1) {
            return "LIMIT_TO_FIRST";
        }
        if (typecode != 2) {
            throw null;
        }
        return "LIMIT_TO_LAST";
    }

    public static String changeTypeName(int typecode) {
        if (typecode == 1) {
            return "NONE";
        }
        if (typecode == 2) {
            return "ADDING";
        }
        if (typecode == 3) {
            return "REMOVING";
        }
        // Unknown codes give the four-letter string "null", not a null reference; the other name
        // mappers below do the same.
        return "null";
    }

    public static String documentTypeName(int typecode) {
        if (typecode == 1) {
            return "INVALID";
        }
        if (typecode == 2) {
            return "FOUND_DOCUMENT";
        }
        if (typecode == 3) {
            return "NO_DOCUMENT";
        }
        if (typecode == 4) {
            return "UNKNOWN_DOCUMENT";
        }
        return "null";
    }

    public static String stageName(int typecode) {
        if (typecode == 1) {
            return "INITIALIZE";
        }
        if (typecode == 2) {
            return "RESOURCE_CACHE";
        }
        if (typecode == 3) {
            return "DATA_CACHE";
        }
        if (typecode == 4) {
            return "SOURCE";
        }
        if (typecode == 5) {
            return "ENCODE";
        }
        if (typecode == 6) {
            return "FINISHED";
        }
        return "null";
    }

    public static String queueStateName(int typecode) {
        if (typecode == 1) {
            return "IDLE";
        }
        if (typecode == 2) {
            return "QUEUING";
        }
        if (typecode == 3) {
            return "QUEUED";
        }
        if (typecode == 4) {
            return "RUNNING";
        }
        return "null";
    }
}

package util;

/** Null-safe string checks. */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True for null, empty or only whitespace; with trim false only null or empty count. */
    public static boolean isBlank(CharSequence s, boolean trim) {
        if (isEmpty(s)) {
            return true;
        }
        // Only with trim true does whitespace count as blank: " " is blank then, but not with trim
        // false.
        return trim && s.toString().trim().isEmpty();
    }
}

/*
 * Holds one shared, mutable string in a static field, with no synchronization.
 */
package app.io;

public final class StringHolder {
    public static String value;
}

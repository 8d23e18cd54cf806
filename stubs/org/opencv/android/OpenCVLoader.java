// Stand-in for OpenCV's Android loader org.opencv.android.OpenCVLoader (the Android-only part of
// OpenCV): loads the desktop natives that org.openpnp:opencv ships in its jar (Linux x86_64 and
// Arm64) through nu.pattern.OpenCV.loadLocally(), once per process.
package org.opencv.android;

public class OpenCVLoader {
    private static boolean loaded;

    /** Loads the OpenCV natives; true when they are loaded. */
    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable error) {
                loaded = false;
            }
        }
        return loaded;
    }

    /** Same as {@link #initDebug()}; the real loader's asynchronous form is not used. */
    public static boolean initLocal() {
        return initDebug();
    }
}

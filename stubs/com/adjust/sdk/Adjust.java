// Stand-in for the Adjust SDK's com.adjust.sdk.Adjust (not served): there is no attribution service,
// so tracked event tokens are kept in memory (readable by tests) and written to the device log.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Adjust {
    private static final List<String> trackedTokens = new ArrayList<>();

    private Adjust() {
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        trackedTokens.add(event.eventToken);
        Log.d("Adjust", "trackEvent " + event.eventToken);
    }

    /** Session tracking follows the activities; the stand-in only logs it. */
    public static void onResume() {
        Log.d("Adjust", "onResume");
    }

    public static void onPause() {
        Log.d("Adjust", "onPause");
    }

    /** The tokens tracked so far (the stand-in's own reading side). */
    public static synchronized List<String> getTrackedTokens() {
        return new ArrayList<>(trackedTokens);
    }
}

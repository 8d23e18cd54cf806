// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (facebook-core is an AAR that
// the build does not take): there is no Facebook service, so logged event names are kept in memory
// (readable by tests) and written to the device log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> loggedEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        // The context is ignored here; the SDK's logger uses it.
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        synchronized (loggedEvents) {
            loggedEvents.add(eventName);
        }
        Log.d("AppEventsLogger", eventName + " " + parameters);
    }

    /** The event names logged so far (the stand-in's own reading side). */
    public static List<String> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }
}

/*
 * Keeps the session id and the Adjust SDK in step with activity lifecycle events across the app.
 * Creating an activity starts a new session id. Pausing stamps the time in SessionManager and
 * pauses Adjust, and resuming starts a new id only when the gap since that stamp is long enough,
 * then resumes Adjust.
 */
package q4;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;

import kotlin.jvm.internal.Intrinsics;

public final class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Each callback first throws on a null activity; the ones with no other body do only this.
        Intrinsics.checkNotNullParameter(activity, "activity");
        SessionManager.generateSessionId();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The resume check compares against this stamp; before any pause it stays at
        // Long.MAX_VALUE, so the difference is negative and the first resume keeps the id made at
        // creation.
        SessionManager.lastPausedAt = System.currentTimeMillis();
        Adjust.onPause();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Start a new session after more than a minute in the background
        if (System.currentTimeMillis() - SessionManager.lastPausedAt > 60000) {
            // Example: paused at 1,000,000 ms and resumed at 1,070,000 ms gives 70,000, above
            // 60,000, so a new id; a 45,000 ms gap keeps the current one.
            SessionManager.generateSessionId();
        }
        Adjust.onResume();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "outState");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}

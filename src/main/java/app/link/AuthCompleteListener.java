/*
 * Handles completion of Google Play services tasks, with behaviour chosen by an integer type. The
 * shared instance built with type 0 logs whether an anonymous sign-in task succeeded or failed.
 * The type 1 instance, like any other type, ignores the result.
 */
package app.link;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class AuthCompleteListener implements OnCompleteListener {
    public static final AuthCompleteListener signInListener;
    public static final AuthCompleteListener noOpListener;
    // Selects which completion handling this instance performs
    public final int listenerType;

    public AuthCompleteListener(int listenerType) {
        this.listenerType = listenerType;
    }

    /**
     * Logs at debug level on success, or at warning level with the task's exception attached on
     * failure, both under the same tag.
     */
    private final void logSignInResult(Task task) {
        FirebaseManager manager = FirebaseManager.instance;
        String tag = "FirebaseManager";
        if (task.isSuccessful()) {
            Log.d(tag, "signInAnonymously:success");
        } else {
            Exception exception = task.getException();
            Log.w(tag, "signInAnonymously:failure", exception);
        }

    }

    static {
        signInListener = new AuthCompleteListener(0);
        noOpListener = new AuthCompleteListener(1);
    }

    @Override
    public final void onComplete(Task task) {
        switch(this.listenerType) {
        case 0:
            this.logSignInResult(task);
            break;
        default:
            // The completion result is ignored
            break;
        }

    }
}

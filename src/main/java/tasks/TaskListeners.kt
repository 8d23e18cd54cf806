package tasks

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

/** Failure listeners of the app's own Tasks. */
object TaskListeners {

    /** The invite link could not be read: logged, the app goes on without a referral. */
    @JvmField
    val ON_FAILURE = OnFailureListener { e -> Log.w("TaskListeners", "dynamic link read failed", e) }
}

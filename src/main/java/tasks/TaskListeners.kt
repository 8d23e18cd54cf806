package tasks

import android.util.Log
import app.link.ReferralManager
import com.google.android.gms.tasks.OnFailureListener

/** Failure listeners of the app's own Tasks. */
object TaskListeners {

    /** The invite link could not be read: logged, the start goes on to the user check without a referral. */
    @JvmField
    val ON_FAILURE = OnFailureListener { e ->
        Log.w("TaskListeners", "dynamic link read failed", e)
        // Set as on success, so a failed link read never holds up the start.
        ReferralManager.userCheckEvent.value = true
    }
}

package app.callbacks

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

/** Failure listeners of the invite flow. */
object FailureListeners {

    /** Shortening the invite link failed: it is logged, nothing is shared. */
    @JvmField
    val shortLinkFailure = OnFailureListener { e -> Log.w("InviteLinks", "short link failed", e) }
}

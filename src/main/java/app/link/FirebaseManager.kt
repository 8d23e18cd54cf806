package app.link

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth

/** Firebase sign-in: the app signs in anonymously at start, which the referral records need. */
object FirebaseManager {

    /** The object itself, under the name its Java callers read. */
    @JvmField
    val instance: FirebaseManager = this

    /**
     * Returns at once; callers go on before the sign-in completes.
     */
    @JvmStatic
    fun signIn() {
        // The shared listener is held without its type, so the cast to the AuthResult listener
        // cannot be checked.
        @Suppress("UNCHECKED_CAST")
        FirebaseAuth.getInstance().signInAnonymously()
            .addOnCompleteListener(AuthCompleteListener.signInListener as OnCompleteListener<AuthResult>)
    }
}

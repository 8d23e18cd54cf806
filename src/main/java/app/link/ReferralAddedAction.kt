package app.link

import com.google.firebase.firestore.DocumentReference

/**
 * This device was added to the referrer's referrals: it is no longer a first use, and its own user
 * document ([ownRef]) is made if it does not exist.
 */
class ReferralAddedAction(private val ownRef: DocumentReference) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // False means the referrer had not counted this device before.
        ReferralManager.alreadyUsed.value = false
        ReferralManager.ensureUserDocument(ownRef)
    }
}

/*
 * Handles a fetched snapshot of a referral document. When its referrals map has entries, it adds
 * this device's Android ID with the flag false, unless the ID is already a key, in which case it
 * sets ReferralManager.alreadyUsed instead. A null data map, or a missing or empty referrals map,
 * goes to ReferralManager.submitFallback with both references.
 */
package app.link

import android.provider.Settings
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import handlers.FailureHandler
import kotlin.jvm.internal.Lambda
import listeners.SuccessListener

// Adds this device to the referrals map of the snapshot unless it is already listed.
class ReferralSubmitter(
    @JvmField val referralRef: DocumentReference,
    @JvmField val fallbackRef: DocumentReference
) : Lambda<Unit>(1), (DocumentSnapshot) -> Unit {
    override fun invoke(snapshot: DocumentSnapshot) {
        if (snapshot.data == null) {
            ReferralManager.submitFallback(referralRef, fallbackRef)
        } else {
            val data = snapshot.data
            if (data!!["referrals"] != null && (snapshot.data!!["referrals"] as Map<String, Boolean>).isNotEmpty()) {
                val docRef = referralRef
                val fallback = fallbackRef
                val keys = (snapshot.data!!["referrals"] as Map<String, Boolean>).keys
                val deviceId: String = Settings.Secure.getString(ReferralManager.mContext.contentResolver, "android_id")
                // Membership is checked by key only, so a device that is already listed is refused
                // whether its flag is true or false.
                if (!keys.contains(deviceId)) {
                    val existing = (snapshot.data!!["referrals"] as Map<String, Boolean>).toMutableMap()
                    val deviceId2: String = Settings.Secure.getString(ReferralManager.mContext.contentResolver, "android_id")
                    // False marks the new entry as unpaid, which is the state ReferralCallback
                    // counts when extending premium.
                    existing[deviceId2] = false
                    docRef.update("referrals", existing)
                        .addOnSuccessListener(SuccessListener(ReferralAddedAction(fallback), 10))
                        .addOnFailureListener(FailureHandler.REFERRALS_UPDATE)
                } else {
                    ReferralManager.alreadyUsed.value = true
                }
            } else {
                ReferralManager.submitFallback(referralRef, fallbackRef)
            }
        }
    }
}

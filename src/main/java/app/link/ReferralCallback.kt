/*
 * Reacts to Firestore snapshots of a referral document in one of two modes, which are shared
 * through the DAYS_LEFT and PAYOUT instances. Mode 0 only reads the stored expiration, which is
 * kept in epoch seconds, and publishes the whole days remaining to ReferralManager.daysLeft. Any
 * other mode counts the referrals whose flag is false and pushes the expiration forward by the
 * configured free days for each one. It then marks every referral true and writes both fields to
 * this device's document under users; with nothing to count, it hands the snapshot to
 * ReferralManager.processSnapshot. Errors and unusable snapshots publish Pair(0, false) to
 * ReferralManager.resultState.
 */
package app.link

import android.provider.Settings
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import listeners.SuccessListener
import app.prefs.Prefs
import settings.AppSettings
import java.util.Date
import java.util.concurrent.TimeUnit

// -- ReferralCallback --------------------------------------------------
// Snapshot listener handler for referral Firestore updates.
// mode 0: update days-left from snapshot; any other mode: extend premium for unpaid referrals or process the snapshot.
class ReferralCallback(@JvmField val mode: Int) : EventListener<DocumentSnapshot> {
    override fun onEvent(snapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
        when (mode) {

            // ── Mode 0: days-left retrieval ─────────────────────────────────
            0 -> {
                // Errors, missing documents and empty data are ignored here, so daysLeft keeps its
                // previous value.
                if (e == null && snapshot?.exists() == true && snapshot.data != null) {
                    val data = snapshot.data
                    if (data!!["referrals"] != null) {
                        val expirationTime =
                            if (data["referralPremiumExpirationTime"] != null)
                                (data["referralPremiumExpirationTime"] as Long)
                            else
                                0L
                        // Both sides are cut to whole days since the epoch before subtracting. For
                        // example, an expiration of 864000 s (day 10) read on day 8 gives 2, and a
                        // missing expiration gives 0 minus today, a negative number.
                        val daysLeftValue = (TimeUnit.SECONDS.toDays(expirationTime) -
                                TimeUnit.MILLISECONDS.toDays(Date().time))
                        ReferralManager.daysLeft.value = daysLeftValue
                    }
                }
            }

            // ── Other modes: payout / extend referral premium ───────────────
            else -> {
                // A subscription user returns without publishing any result.
                if (Prefs.isProFromSubscription()) return

                // Early exit on error
                if (e != null) {
                    ReferralManager.resultState.value = Pair(0, false)
                    return
                }

                // Validate snapshot data
                if (snapshot == null || !snapshot.exists() || snapshot.data == null) {
                    ReferralManager.resultState.value = Pair(0, false)
                    return
                }

                val data = snapshot.data
                if (data!!["referrals"] == null) {
                    ReferralManager.resultState.value = Pair(0, false)
                    return
                }

                // Skip pending writes
                if (snapshot.metadata.hasPendingWrites()) return

                // Entries whose value is false are treated as unpaid, and each one earns one block
                // of free days.
                val referrals = data["referrals"] as Map<String, Boolean>
                // Count unpaid referrals
                var i = 0
                for (entry in referrals.entries) {
                    if (!entry.value) i++
                }

                // Read current expiration (in seconds)
                val expirationSeconds =
                    if (data["referralPremiumExpirationTime"] != null)
                        (data["referralPremiumExpirationTime"] as Long)
                    else
                        0L

                if (i > 0) {
                    // Some referrals unpaid: extend premium and mark all paid
                    val settings = AppSettings.get()
                    val freeDays = settings.inviteFriendsFreeDays
                    // A null setting counts as zero days. For example, 7 free days and 2 unpaid
                    // referrals give 14 days, which is 1209600000 ms.
                    val freeDaysTotal = (freeDays ?: 0) * i
                    val extensionDuration = TimeUnit.DAYS.toMillis(freeDaysTotal.toLong())

                    val extendedMillis = expirationSeconds * 1000
                    // An expiration that is absent (0) or already past restarts from now, while a
                    // future one is extended, so remaining premium time is kept.
                    val newExpirationSec =
                        if (extendedMillis <= Date().time) {
                            TimeUnit.MILLISECONDS.toSeconds(Date().time + extensionDuration)
                        } else {
                            TimeUnit.MILLISECONDS.toSeconds(extendedMillis + extensionDuration)
                        }

                    // Rebuild referrals with all set to true
                    val oldReferrals = data["referrals"] as Map<String, Boolean>
                    // Setting every flag to true means the next snapshot counts zero unpaid
                    // referrals and goes to processSnapshot instead of extending again.
                    val referralsData = oldReferrals.mapValues { true }

                    // Update Firestore document
                    val usersCollectionRef = ReferralManager.firestoreDb.collection("users")
                    // The document key is the device's Android ID, the same value
                    // ReferralSubmitter stores as a referral key.
                    val deviceId: String = Settings.Secure.getString(ReferralManager.mContext.contentResolver, "android_id")
                    val deviceDocRef = usersCollectionRef.document(deviceId)
                    // Both fields go in one update call, so the flags and the new expiration
                    // change together.
                    deviceDocRef.update("referrals", referralsData, "referralPremiumExpirationTime", newExpirationSec)
                        .addOnSuccessListener(SuccessListener(ResultPublishAction(freeDaysTotal), 9))
                        .addOnFailureListener(ActionRunnable(snapshot, 0))
                } else {
                    // No unpaid referrals
                    ReferralManager.processSnapshot(snapshot)
                }
            }
        }
    }

    companion object {
        @JvmField
        val DAYS_LEFT = ReferralCallback(0)

        @JvmField
        val PAYOUT = ReferralCallback(1)
    }
}

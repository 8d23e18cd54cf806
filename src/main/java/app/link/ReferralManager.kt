package app.link

import android.content.Context
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.prefs.Prefs
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import handlers.FailureHandler
import listeners.SuccessListener
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Invites and referrals over the Firestore documents "users/{ANDROID_ID}": each holds "referrals"
 * (the ids of the devices this user invited, true once their free days were paid out) and
 * "referralPremiumExpirationTime" (seconds) until which this user has premium from invites.
 */
object ReferralManager {

    lateinit var mContext: Context
    lateinit var firestoreDb: FirebaseFirestore

    /** Days of invite premium left, for the settings timer (ReferralCallback.DAYS_LEFT). */
    @JvmField
    val daysLeft = MutableLiveData<Long?>()

    /**
     * (free days granted, success) of a payout (ReferralCallback.PAYOUT), or (0, invite premium
     * runs) of a record with nothing to pay out; home shows the reward, or pro, or the launch paywall.
     */
    @JvmField
    val resultState = MutableLiveData<Pair<Int, Boolean>?>()

    /** resultState under the name the home screen reads. */
    @JvmField
    val referralRewardEvent: MutableLiveData<Pair<Int, Boolean>?> = resultState

    /** True when this device had already been counted by the referrer. */
    @JvmField
    val alreadyUsed = MutableLiveData<Boolean?>()

    /** Whether this user's invite premium runs now. */
    @JvmField
    var inviteRewardActive = MutableLiveData<Boolean>()

    /** Asks the home screen to look at this user's referral record (or the paywall). */
    @JvmField
    val userCheckEvent = MutableLiveData<Boolean?>()

    /** From the Application: the context and the store; the invite state as the preferences know it. */
    @JvmStatic
    fun initialize(context: Context) {
        // Falls back to the given context when it has no application context.
        mContext = context.applicationContext ?: context
        firestoreDb = FirebaseFirestore.getInstance()
        // The invite state of this start. Only a running invite premium is announced: the settings
        // header otherwise follows the pro state and the config (SettingsHeaderRefresher), which a
        // false here would override.
        inviteRewardActive = MutableLiveData()
        // postValue, so observers see true later on the main thread; when there is no invite
        // premium, nothing is set.
        if (Prefs.isProFromInvite()) inviteRewardActive.postValue(true)
    }

    /**
     * ANDROID_ID names the user document, so a device whose ANDROID_ID changes gets a new, empty
     * document.
     */
    fun deviceId(): String =
        Settings.Secure.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)

    /** This device's own user document. */
    fun ownDocument(): DocumentReference = firestoreDb.collection("users").document(deviceId())

    /**
     * A user document with no unpaid referral: its expiration time decides whether invite premium
     * runs (the preference the pro checks read, the pro state and the settings header follow);
     * home reads it as (0, active): pro from invites, or the launch paywall.
     */
    fun processSnapshot(snapshot: DocumentSnapshot) {
        // A missing value, or one not stored as a Long, reads as 0, which means expired.
        val expirationSeconds = snapshot.get("referralPremiumExpirationTime") as? Long ?: 0L
        val now = Date().time
        // The expiration is in seconds and now is in milliseconds, so the seconds are converted
        // before comparing.
        val active = TimeUnit.SECONDS.toMillis(expirationSeconds) > now
        // Written before proStatus is recomputed from isPro(), so that value includes the new
        // invite state.
        Prefs.setBool("pro_from_invite_user_status", active)
        Prefs.proStatus.set(Prefs.isPro())
        // False is set only over an earlier true. A user who never had invite premium gets no
        // value, and the header keeps following the pro state.
        if (active || inviteRewardActive.value == true) inviteRewardActive.value = active
        // This counts whole UTC days, with both sides truncated. For example, an expiration of
        // 1,000,000 s is day 11 and now at 900,000,000 ms is day 10, giving 1. It can be 0 on the
        // last day.
        daysLeft.value = if (active) TimeUnit.SECONDS.toDays(expirationSeconds) - TimeUnit.MILLISECONDS.toDays(now) else null
        // Set last, after the preference, the pro state and daysLeft, so home reads them already
        // updated.
        resultState.value = Pair(0, active)
    }

    /**
     * The invite link that opened the app named [referrerId]: this device is added to that user's
     * referrals (ReferralSubmitter), unless it is the same device.
     */
    @JvmStatic
    fun submitReferral(referrerId: String) {
        // A device's own invite link never credits itself.
        if (referrerId == deviceId()) return
        val referralRef = firestoreDb.collection("users").document(referrerId)
        val ownRef = ownDocument()
        referralRef.get()
            .addOnSuccessListener { snapshot -> ReferralSubmitter(referralRef, ownRef).invoke(snapshot) }
            .addOnFailureListener(FailureHandler.REFERRALS_UPDATE)
    }

    /**
     * The referrer's document has no referrals yet: it gets a referrals map with this device as
     * its first, unpaid, entry (the document is created when it does not exist).
     */
    fun submitFallback(referralRef: DocumentReference, fallbackRef: DocumentReference) {
        // The map holds only this device, marked unpaid (false).
        val referrals = hashMapOf<String, Any>(deviceId() to false)
        // The existence check comes first because update fails on a missing document.
        referralRef.get().addOnSuccessListener { snapshot ->
            val write = if (snapshot.exists()) {
                // Sets the referrals field to this map; the document's other fields stay as they
                // are.
                referralRef.update("referrals", referrals)
            } else {
                // A new referrer document starts with no invite premium (0).
                referralRef.set(hashMapOf("referrals" to referrals, "referralPremiumExpirationTime" to 0L))
            }
            // After either write, this device's own document is ensured and alreadyUsed is set to
            // false.
            write.addOnSuccessListener(SuccessListener(ReferralAddedAction(fallbackRef), 10))
                .addOnFailureListener(FailureHandler.REFERRALS_UPDATE)
        }
    }

    /** Creates this user's own document when it does not exist yet (no referrals, no premium). */
    fun ensureUserDocument(ref: DocumentReference) {
        // Only a successful read can lead to a write. A failed read creates nothing and is not
        // retried.
        ref.get().addOnSuccessListener { snapshot ->
            if (!snapshot.exists()) {
                // Written only when absent, so an existing document's referrals and expiration are
                // never overwritten here.
                ref.set(hashMapOf("referrals" to hashMapOf<String, Any>(), "referralPremiumExpirationTime" to 0L))
                Log.d("ReferralManager", "user document created")
            }
        }
    }
}

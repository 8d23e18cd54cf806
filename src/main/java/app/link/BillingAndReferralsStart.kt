package app.link

import android.app.Application
import app.core.AppContext

/**
 * The start of billing, referrals and invites, for the Application's
 * onCreate (after the config is loaded, since the product sync reads its catalogue).
 */
object BillingAndReferralsStart {

    @JvmStatic
    fun start(application: Application) {
        // Referrals and invites: anonymous sign-in, this user's record, the invite link's context.
        InviteLinks.mContext = application
        // Both contexts are set before the calls below, which read them.
        AppContext.mContext = application
        ReferralManager.initialize(application)
        FirebaseManager.signIn()
        // ownDocument reads firestoreDb, which initialize has just set. This check does not wait
        // for the anonymous sign-in to finish.
        ReferralManager.ensureUserDocument(ReferralManager.ownDocument())

        // Billing: connect, load the products, check the purchases.
        PurchaseManager.initialize(application)
    }
}

package app.link

import android.app.Application
import app.core.AppContext
import q4.AppLifecycleObserver
import q4.SessionManager

/**
 * The start of billing, referrals, invites and the analytics session, for the Application's
 * onCreate (after the config is loaded, since the product sync reads its catalogue).
 */
object BillingAndReferralsStart {

    @JvmStatic
    fun start(application: Application) {
        // The session id of the analytics events, renewed by the lifecycle observer, which also
        // pauses and resumes Adjust with the activities.
        SessionManager.context = application
        application.registerActivityLifecycleCallbacks(AppLifecycleObserver())

        // Referrals and invites: anonymous sign-in, this user's record, the invite link's context.
        InviteLinks.mContext = application
        AppContext.mContext = application
        ReferralManager.initialize(application)
        FirebaseManager.signIn()
        ReferralManager.ensureUserDocument(ReferralManager.ownDocument())

        // Billing: connect, load the products, check the purchases.
        PurchaseManager.initialize(application)
    }
}

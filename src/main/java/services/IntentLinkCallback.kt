package services

import app.link.ReferralManager
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

/**
 * The invite link the app was opened with on its first run (PurchaseResultHandler): its "userId"
 * names the inviting user, whose referrals this device joins (ReferralManager.submitReferral).
 * With or without a link, the start goes on to this user's own check, as later runs do.
 */
object IntentLinkCallback : (PendingDynamicLinkData?) -> Unit {
    override fun invoke(data: PendingDynamicLinkData?) {
        val referrerId = data?.link?.getQueryParameter("userId")
        // A missing link, a missing userId or a blank one submits no referral.
        if (!referrerId.isNullOrBlank()) ReferralManager.submitReferral(referrerId)
        // This is set whether or not a link came, so the start never waits on a referral.
        ReferralManager.userCheckEvent.value = true
    }
}

package services

import android.net.Uri
import app.link.ReferralManager
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

/**
 * The invite link the app was opened with on its first run (PurchaseResultHandler): its "userId"
 * names the inviting user, whose referrals this device joins (ReferralManager.submitReferral).
 * Without a link, or a link without a user, nothing happens.
 */
object IntentLinkCallback : (PendingDynamicLinkData?) -> Unit {
    override fun invoke(data: PendingDynamicLinkData?) {
        val link: Uri = data?.link ?: return
        val referrerId = link.getQueryParameter("userId")
        if (!referrerId.isNullOrBlank()) ReferralManager.submitReferral(referrerId)
    }
}

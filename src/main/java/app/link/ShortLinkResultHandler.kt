package app.link

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.ShortDynamicLink

/** The short invite link is ready: the user shares it. */
object ShortLinkResultHandler : OnSuccessListener<ShortDynamicLink> {
    override fun onSuccess(result: ShortDynamicLink) {
        // The share sheet carries the short link's text as it is.
        InviteLinks.messenger.show(result.shortLink.toString())
    }
}

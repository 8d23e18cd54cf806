package app.link

import android.net.Uri
import com.google.firebase.dynamiclinks.DynamicLink

/** Builds the invite's dynamic link around [link] (the deep link that carries the inviter's id). */
class DynamicLinkBuilderAction(private val link: String) : (DynamicLink.Builder) -> Unit {
    override fun invoke(builder: DynamicLink.Builder) {
        // The link is used as given; it is not checked here.
        builder.setLink(Uri.parse(link))
        builder.setDomainUriPrefix(DOMAIN_URI_PREFIX)
        // The app's own package opens the link on Android. InviteLinks.mContext must already be
        // set, or this throws.
        builder.setAndroidParameters(DynamicLink.AndroidParameters.Builder(InviteLinks.mContext.packageName).build())
    }

    companion object {
        /** The dynamic-link domain of the invites, on the invite host. */
        const val DOMAIN_URI_PREFIX = "https://www.invite-host.example/link"
    }
}

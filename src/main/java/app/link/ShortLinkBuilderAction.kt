package app.link

import com.google.firebase.dynamiclinks.DynamicLink

/** Asks for the short form of the invite's long dynamic link. */
class ShortLinkBuilderAction(private val dynamicLink: DynamicLink) : (DynamicLink.Builder) -> Unit {
    override fun invoke(builder: DynamicLink.Builder) {
        // Only the long link is given, and the short form is made from it.
        builder.setLongLink(dynamicLink.uri)
    }
}

package app.link

import android.content.Context
import android.content.Intent

/** The invite link's context and how the link is handed to the user: a share sheet with its text. */
object InviteLinks {

    /**
     * Must be set before show runs; reading it unset throws.
     */
    lateinit var mContext: Context

    @JvmField
    val messenger = Messenger()

    class Messenger {
        /** Opens the share sheet with [link] as its text. */
        fun show(link: String) {
            val send = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, link)
            // The context is the application's, not an activity's, so the chooser needs a new task
            // to start.
            val chooser = Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(chooser)
        }
    }
}

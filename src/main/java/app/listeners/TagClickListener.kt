/*
 * Handles clicks on tag entries for an AddTagFragment. When kind is 0, it dismisses with a null
 * tag. For any other kind, it reads the clicked TextView's label, adds that tag, and starts an
 * analytics event on a new thread.
 */
package app.listeners

import android.view.View
import android.widget.TextView
import app.analytics.AnalyticsEvent
import com.torrator.scannerplus.pages.fragment.add_tag.AddTagFragment

class TagClickListener(
    val fragment: AddTagFragment,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> fragment.dismissByTag(null)
            else -> {
                // The label carries a two-character prefix before the tag name
                val tagName = (v as TextView).text.substring(2).trim()
                fragment.addTag(tagName)
                Thread(AnalyticsEvent("tag_create", 0, null, ArrayList(), null)).start()
            }
        }
    }
}

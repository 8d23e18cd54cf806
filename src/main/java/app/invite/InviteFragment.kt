/*
 * Shows the invite offer and how many invite-premium days are left. onCreateView inflates the
 * layout. onViewCreated sets the invite link's context, binds the views and fills their texts
 * through RemoteConfig.getText, using the config's free-day count. It also wires the share and
 * back buttons. The days-left line follows ReferralManager.daysLeft while the view lives, so it
 * changes whenever processSnapshot publishes a new value.
 */
package app.invite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.config2.ConfigManager
import app.edit.model.HostFragment
import app.home.callbacks.IdObserver
import app.link.InviteLinks
import app.link.ReferralManager
import app.link.RemoteConfig
import com.torrator.scannerplus.R

/**
 * The invite-friends screen (the settings' invite button): the offer (free premium days per
 * friend, from the config), the share button that builds and shares the invite link
 * (InviteShareClickListener) and, while invite premium runs, the days left.
 */
class InviteFragment : HostFragment() {

    /**
     * These are assigned in onViewCreated, so reading them earlier throws
     * UninitializedPropertyAccessException; after the view is recreated they refer to the new
     * views.
     */
    lateinit var titleText: TextView
    lateinit var descriptionText: TextView
    lateinit var daysLeftText: TextView
    lateinit var shareButton: TextView

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_invite_friends, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is set before the share listener is attached, because the dynamic link's package
        // name and the share sheet's startActivity both go through this context.
        InviteLinks.mContext = requireContext().applicationContext

        titleText = view.findViewById(R.id.invite_friends_title)
        descriptionText = view.findViewById(R.id.invite_friends_description)
        daysLeftText = view.findViewById(R.id.invite_friends_days_left)
        shareButton = view.findViewById(R.id.invite_friends_share_button)
        val backButton = view.findViewById<ImageView>(R.id.invite_friends_back_button)

        // When the config has no value the count is 0, and the title is filled with "0".
        val freeDays = ConfigManager.configPayload.inviteFriendsFreeDays ?: 0
        titleText.text = RemoteConfig.getText("settings_invite_header_upper", freeDays.toString())
        descriptionText.text = RemoteConfig.getText("settings_invite_header_lower")
        shareButton.text = RemoteConfig.getText("settings_invite_button")

        shareButton.setOnClickListener(InviteShareClickListener)
        backButton.setOnClickListener { dismissByTag(null) }

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; a null value
        // hides the counter.
        ReferralManager.daysLeft.observe(viewLifecycleOwner, IdObserver({ value: Any? ->
            val days = value as Long?
            if (days == null) {
                daysLeftText.visibility = View.GONE
            } else {
                daysLeftText.visibility = View.VISIBLE
                val key = if (days > 1L) "settings_invite_header_counter_plural" else "settings_invite_header_counter_single"
                // Values under 1 show as 1 with the singular text: 0 gives "1 " plus the singular
                // text, 1 gives the same, and 5 gives "5 " plus the plural text.
                daysLeftText.text = "${maxOf(days, 1L)} ${RemoteConfig.getText(key)}"
            }
        }, 27))
    }
}

/*
 * Updates the settings screen header to match the user's subscription state and the remote header
 * setting. Non-pro users with header type 1, and users whose pro came from an invite, get the
 * invite-friends header through SettingsFragment.updateInviteFriendsUi. Everyone else gets the
 * standard header, with text from RemoteConfig and a background chosen by pro status. Because it
 * uses requireContext and changes views, it must run while the fragment is attached.
 */
package app.settings

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.torrator.scannerplus.R
import config.AppSettings
import kotlin.jvm.internal.Lambda
import kotlin.math.roundToInt
import app.prefs.Prefs
import app.link.RemoteConfig

/**
 * Keeps the fragment whose views it rewrites, and can be passed wherever a no-argument callback is
 * expected.
 */
class SettingsHeaderRefresher(@JvmField val settings: SettingsFragment): Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // Branch order matters: when the first test holds, the isProFromInvite check is never
        // reached.
        if (Prefs.isPro().not() && AppSettings.getConfig().settingsHeaderType == 1) {
            SettingsFragment.updateInviteFriendsUi(settings, false)
        } else if (Prefs.isProFromInvite()) {
            SettingsFragment.updateInviteFriendsUi(settings, true)
        } else {
            // Hides every invite view and shows the standard ones, undoing anything an earlier
            // invite layout left visible.
            settings.inviteFriendsTitle.visibility = View.GONE
            settings.inviteFriendsDescription.visibility = View.GONE
            settings.inviteFriendsArrowIcon.visibility = View.GONE
            settings.inviteFriendsButton.visibility = View.GONE
            settings.layoutGetPremium.visibility = View.GONE
            settings.inviteFriendsContentsLayout.visibility = View.GONE
            settings.inviteFriendsTimerLayout.visibility = View.GONE
            settings.settingsHeaderBg.visibility = View.VISIBLE
            settings.subtitleText.visibility = View.VISIBLE
            settings.infoText.visibility = View.VISIBLE
            settings.learnMoreButton.visibility = View.VISIBLE
            settings.learnMoreButton.text = RemoteConfig.getText("settings_learn")
            settings.titleText.setTextColor(ContextCompat.getColor(settings.requireContext(), R.color.dark))
            // Clears the outer container's background so only settingsHeaderBg draws the coloured
            // backdrop.
            settings.layoutHeader.background = null
            if (Prefs.isPro()) {
                settings.settingsHeaderBg.background = ContextCompat.getDrawable(settings.requireContext(), R.drawable.settings_pro_header_bg)
            } else {
                settings.settingsHeaderBg.background = ContextCompat.getDrawable(settings.requireContext(), R.drawable.settings_not_pro_header_bg)
            }
            settings.subtitleText.text = if (Prefs.isPro()) {
                RemoteConfig.getText("settings_subtitle_premium")
            } else {
                RemoteConfig.getText("settings_subtitle", RemoteConfig.getText("app_name"))
            }
            settings.infoText.text = if (Prefs.isPro()) {
                RemoteConfig.getText("settings_info_premium", RemoteConfig.getText("app_name"))
            } else {
                RemoteConfig.getText("settings_info")
            }
            val layoutParams = settings.layoutHeader.layoutParams as ViewGroup.MarginLayoutParams
            // Converts dp to pixels using screen density; at density 2.0, 20dp becomes 40px and
            // 90dp becomes 180px.
            layoutParams.leftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, settings.requireContext().resources.displayMetrics).roundToInt()
            layoutParams.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, settings.requireContext().resources.displayMetrics).roundToInt()
            layoutParams.rightMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, settings.requireContext().resources.displayMetrics).roundToInt()
            // Reassigning layoutParams requests a new layout; changing the margin fields alone
            // would not.
            settings.layoutHeader.layoutParams = layoutParams
            val params = settings.toolbar.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = 0
            settings.toolbar.layoutParams = params
            val params2 = settings.layoutNestedScroll.layoutParams as ViewGroup.MarginLayoutParams
            params2.topMargin = 0
            settings.layoutNestedScroll.layoutParams = params2
        }
    }
}

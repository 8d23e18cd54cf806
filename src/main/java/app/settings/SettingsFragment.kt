/*
 * Builds the settings screen. It fills five lists of icon-and-label choices and sizes the toolbar
 * to the space above them. It also switches a header between an invite offer and a running invite
 * reward. The header update is both observed on ReferralManager.inviteRewardActive and stored in
 * inviteUi, so the companion's updateInviteFriendsUi can run it again with a given flag. While the
 * reward is active, a Firestore snapshot listener is kept on a users document keyed by the
 * device's ANDROID_ID, and at most one is held at a time. onDestroyView removes that listener
 * together with the pro-status observer.
 */
package app.settings

import android.content.res.Resources
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torrator.scannerplus.R
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import app.edit.model.HostFragment
import app.link.ReferralManager
import app.link.ReferralCallback
import app.link.RemoteConfig
import app.prefs.Prefs
import app.home.callbacks.IdObserver
import menus.SettingsItem
import app.analytics.AnalyticsEvent
import app.config.AppSettings
import kotlin.math.roundToInt

class SettingsFragment : HostFragment() {

    /**
     * Each lateinit view field here is assigned in onViewCreated, so reading one before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var titleText : TextView
    lateinit var infoText : TextView
    lateinit var subtitleText : TextView
    lateinit var settingsHeaderBg : FrameLayout
    lateinit var learnMoreButton : TextView
    private lateinit var choiceContainer : LinearLayout
    private lateinit var backButton : ImageView
    lateinit var layoutHeader: LinearLayout
    lateinit var inviteFriendsTitle: AppCompatTextView
    lateinit var inviteFriendsDescription: AppCompatTextView
    lateinit var inviteFriendsArrowIcon: ImageView
    lateinit var inviteFriendsButton: AppCompatButton
    lateinit var layoutNestedScroll: NestedScrollView

    /**
     * Held as a field because removeObserver in onDestroyView has to receive the same function
     * instance that was passed to observe.
     */
    private lateinit var isProObserver: () -> Unit

    lateinit var toolbar: Toolbar
    lateinit var inviteFriendsContentsLayout : ConstraintLayout
    lateinit var layoutGetPremium :FrameLayout
    lateinit var inviteFriendsTimerDays: AppCompatTextView
    lateinit var inviteFriendsTimerDaysLeft: AppCompatTextView
    lateinit var inviteFriendsTimerLayout: LinearLayout

    public companion object {
        const val initialValue = 0

        /** Shows the invite header: the running invite reward (timer) if [rewardActive], else the offer. */
        @JvmStatic
        fun updateInviteFriendsUi(settings: SettingsFragment, rewardActive: Boolean) {
            // Does nothing until onViewCreated has stored the update. After that it reruns the
            // whole header update, which touches the bound views and calls requireContext, so it
            // needs the fragment attached with its view still present.
            settings.inviteUi?.invoke(rewardActive)
        }
    }

    // On view created, do all our view logic
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val appBar = view.findViewById<AppBarLayout>(R.id.settings_header)
        toolbar = view.findViewById(R.id.settings_toolbar)
        choiceContainer = view.findViewById(R.id.settings_choice_container)
        backButton = view.findViewById(R.id.settings_arrow_back)
        layoutHeader = view.findViewById(R.id.layout_settings_header)
        layoutNestedScroll = view.findViewById(R.id.layout_nested_scroll)
        inviteFriendsTitle = view.findViewById(R.id.text_settings_invite_friends_title)
        inviteFriendsContentsLayout = view.findViewById(R.id.layout_settings_imvite_friends_contents)
        inviteFriendsDescription = view.findViewById(R.id.text_settings_invite_friends_description)
        inviteFriendsArrowIcon = view.findViewById(R.id.imageview_invite_friend_arrow)
        inviteFriendsButton = view.findViewById(R.id.button_settings_invite_friends)
        layoutGetPremium = view.findViewById(R.id.layout_get_premium)
        val inviteFriendsTimerIcon = view.findViewById<ImageView>(R.id.image_invite_friends_timer_icon)
        inviteFriendsTimerDays = view.findViewById(R.id.textview_invite_friends_days)
        inviteFriendsTimerDaysLeft = view.findViewById(R.id.textview_invite_friends_days_left)
        inviteFriendsTimerLayout = view.findViewById(R.id.included_layout_settings_invite_friends_timer)
        learnMoreButton = view.findViewById(R.id.settings_learn_more)

        settingsHeaderBg = view.findViewById(R.id.settings_header_bg_part)

        subtitleText = view.findViewById(R.id.settings_subtitle_text)
        infoText = view.findViewById(R.id.settings_info_text)
        titleText = view.findViewById(R.id.settings_title)

        // Each section follows the same pattern: a vertical LinearLayoutManager and a list of
        // drawable-to-label pairs. The adapter gets its own listener class holding this fragment.
        // This first list has a single get-premium entry.
        val processorIconsRecyclerView = view.findViewById<RecyclerView>(R.id.recyclerview_settings_get_premium)
        processorIconsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        val premiumChoices = arrayListOf(
            R.drawable.ic_settings_get_premium to SettingsItem.GET_PREMIUM.label
        )
        processorIconsRecyclerView.adapter = ChoiceAdapter(premiumChoices, requireContext(), PremiumChoiceListener(this))

        val settingsRecyclerView = view.findViewById<RecyclerView>(R.id.app_settings_recycler_view)
        settingsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        val appChoices = arrayListOf(
            R.drawable.ic_settings_camera to SettingsItem.CAMERA.label,
            R.drawable.ic_settings_signature to SettingsItem.SIGNATURE.label
        )
        settingsRecyclerView.adapter = ChoiceAdapter(appChoices, requireContext(), CameraChoiceListener(this))

        val faqSupportRecyclerView = view.findViewById<RecyclerView>(R.id.support_recycler_view)
        faqSupportRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        val supportChoices = arrayListOf(
            R.drawable.ic_settings_faq to SettingsItem.FAQ.label,
            R.drawable.ic_settings_support to SettingsItem.SUPPORT.label
        )
        faqSupportRecyclerView.adapter = ChoiceAdapter(supportChoices, requireContext(), SupportChoiceListener(this))

        val rateShareRecyclerView = view.findViewById<RecyclerView>(R.id.rate_share_recycler_view)
        rateShareRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        val rateShareChoices = arrayListOf(
            R.drawable.ic_settings_rate to SettingsItem.RATE.label,
            R.drawable.ic_settings_share to SettingsItem.SHARE.label
        )
        rateShareRecyclerView.adapter = ChoiceAdapter(rateShareChoices, requireContext(), ShareChoiceListener(this))

        val privacyTermsRecyclerView = view.findViewById<RecyclerView>(R.id.privacy_recycler_view)
        privacyTermsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        val privacyTermsChoices = arrayListOf(
            R.drawable.ic_settings_privacy_policy to SettingsItem.PRIVACY.label,
            R.drawable.ic_settings_terms_conditions to SettingsItem.TERMS.label
        )
        privacyTermsRecyclerView.adapter = ChoiceAdapter(privacyTermsChoices, requireContext(), TermsChoiceListener(this))

        // The title comes from RemoteConfig by key, and the header update below later turns its
        // colour white.
        titleText.text = RemoteConfig.getText("settings_title")

        // The observer is kept in a field so that the same instance can be handed to
        // Prefs.proStatus.removeObserver in u0; a fresh instance there would not match the one registered here.
        // The integer tells the shared click listener which control was tapped: 0 is back, 1 is
        // learn more and 2 is invite friends.
        backButton.setOnClickListener(SettingsClickListener(this, 0))

        // Stretch the toolbar over the screen space left above the choices
        if (!ViewCompat.isLaidOut(choiceContainer) || choiceContainer.isLayoutRequested) {
            // An unlaid or dirty container has no final height yet, so the sizing is deferred to
            // ToolbarLayoutListener, which runs after the next layout pass.
            choiceContainer.addOnLayoutChangeListener(ToolbarLayoutListener(this)) }
        else {
            val toolbarParams = toolbar.layoutParams
            // This is the full display height from the system resources, not the height of this
            // fragment's view.
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            // The toolbar takes whatever height is left over, but never less than its current
            // height. With a 2000 px display and a 300 px toolbar, a 1400 px container gives 600
            // px. A 1800 px container leaves 200 px, so the toolbar keeps 300 px.
            toolbarParams.height = if (screenHeight - choiceContainer.height > toolbar.height) {
                screenHeight - choiceContainer.height
            } else {
                toolbar.height
            }
            toolbar.layoutParams = toolbarParams
        }
        learnMoreButton.setOnClickListener(SettingsClickListener(this, 1))

        inviteFriendsButton.setOnClickListener(SettingsClickListener(this, 2))

        // Switch the header between the invite offer and the running invite reward
        ReferralManager.inviteRewardActive.observe(viewLifecycleOwner,
            IdObserver(rememberInviteUi { isRewardActive: Boolean ->
                inviteFriendsTitle.visibility = View.VISIBLE
                // Every call first sets the parts shared by both states. The invite views and the
                // get-premium block are shown, while the plain header background, subtitle, info
                // text and learn-more link are hidden. The title text is made white.
                inviteFriendsDescription.visibility = View.VISIBLE
                inviteFriendsArrowIcon.visibility = View.VISIBLE
                inviteFriendsButton.visibility = View.VISIBLE
                layoutGetPremium.visibility = View.VISIBLE
                inviteFriendsContentsLayout.visibility = View.VISIBLE
                settingsHeaderBg.visibility = View.GONE
                subtitleText.visibility = View.GONE
                infoText.visibility = View.GONE
                learnMoreButton.visibility = View.GONE
                titleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                inviteFriendsButton.text = RemoteConfig.getText("settings_invite_button")

                // The header's margins are cleared. Assigning layoutParams back makes the view
                // request a new layout with the changed margins.
                val headerParams = layoutHeader.layoutParams as ViewGroup.MarginLayoutParams
                headerParams.setMargins(0, 0, 0, 0)
                layoutHeader.layoutParams = headerParams

                // The toolbar gets a 66 dp bottom margin and the scroll view a -66 dp top margin.
                // At density 3 these are 198 and -198 px, so the scroll content is pulled up under
                // the toolbar's extra space.
                val toolbarParams = toolbar.layoutParams as ViewGroup.MarginLayoutParams
                toolbarParams.setMargins(0, 0, 0,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66f, requireContext().resources.displayMetrics).roundToInt())
                toolbar.layoutParams = toolbarParams

                val scrollParams = layoutNestedScroll.layoutParams as ViewGroup.MarginLayoutParams
                scrollParams.setMargins(0,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -66f, requireContext().resources.displayMetrics).roundToInt(), 0, 0)
                layoutNestedScroll.layoutParams = scrollParams

                // In the reward state the timer replaces the get-premium block, and the header
                // uses the premium background and the "more" header texts.
                if (isRewardActive) {
                    val db : FirebaseFirestore = ReferralManager.firestoreDb
                    val users = db.collection("users")
                    // The device's ANDROID_ID, read through ReferralManager's context, is used as
                    // the document id in the users collection.
                    val id = Settings.Secure.getString(ReferralManager.mContext.contentResolver, Settings.Secure.ANDROID_ID)
                    // This observer can fire with true again. Removing the earlier registration
                    // first keeps a single snapshot listener instead of stacking one per call.
                    daysLeftRegistration?.remove()
                    daysLeftRegistration = users.document(id).addSnapshotListener(ReferralCallback.DAYS_LEFT)
                    inviteFriendsTimerLayout.visibility = View.VISIBLE
                    // This undoes the VISIBLE set above, so get-premium stays hidden for as long
                    // as the reward runs.
                    layoutGetPremium.visibility = View.GONE
                    layoutHeader.background = ContextCompat.getDrawable(requireContext(), R.drawable.settings_invite_friends_premium_bg)
                    inviteFriendsTitle.text = RemoteConfig.getText("settings_invite_header_upper_more")
                    inviteFriendsDescription.text = RemoteConfig.getText("settings_invite_header_lower_more")
                } else {
                    // The offer state shows get-premium and hides the timer. It also restores the
                    // regular invite background.
                    inviteFriendsTimerLayout.visibility = View.GONE
                    layoutGetPremium.visibility = View.VISIBLE
                    layoutHeader.background = ContextCompat.getDrawable(requireContext(), R.drawable.settings_invite_friends_bg)
                    // The free-days count from AppSettings is passed to RemoteConfig.getText as a
                    // string argument alongside the key.
                    inviteFriendsTitle.text =
                        RemoteConfig.getText(
                            "settings_invite_header_upper", AppSettings.getConfig().inviteFriendsFreeDays.toString()
                        )
                    inviteFriendsDescription.text = RemoteConfig.getText("settings_invite_header_lower")
                }
            }, 26))

        // The pro-status observer is kept in a field so that the same instance can be removed in
        // onDestroyView; it runs once now, after the invite header above can be called on.
        isProObserver = SettingsHeaderRefresher(this)
        // This registration is not tied to viewLifecycleOwner, so it stays until onDestroyView
        // removes it with the stored instance.
        Prefs.proStatus.observe(isProObserver)
        // The invite days-left counter of the header's timer.
        ReferralManager.daysLeft.observe(viewLifecycleOwner, IdObserver(InviteTimerCallback(this), 26))
    }

    /** The invite header's update (the inviteRewardActive observer), kept for updateInviteFriendsUi. */
    private var inviteUi: ((Boolean) -> Unit)? = null

    /** The days-left snapshot listener of the user document, removed with the view. */
    private var daysLeftRegistration: ListenerRegistration? = null

    /**
     * Stores and returns the same lambda, so it can be passed inline to IdObserver and still be
     * reachable from updateInviteFriendsUi.
     */
    private fun rememberInviteUi(update: (Boolean) -> Unit): (Boolean) -> Unit {
        inviteUi = update
        return update
    }

    // Get the UI from the XML file
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        val v = inflater.inflate(R.layout.fragment_settings, container, false)

        return v
    }

    override fun onDestroy() {
        // The analytics event runs on a new thread so it does not block the main thread. It fires
        // when the fragment itself is destroyed, not on each view teardown.
        Thread(AnalyticsEvent("settings_dismiss_click")).start()

        super.onDestroy()
    }

    override fun onDestroyView() {
        // This removal relies on isProObserver being the exact instance registered in
        // onViewCreated.
        Prefs.proStatus.removeObserver(isProObserver)
        // The Firestore listener lives outside the view lifecycle, so it is removed here. Nulling
        // the field means a recreated view starts with no registration.
        daysLeftRegistration?.remove()
        daysLeftRegistration = null

        super.onDestroyView()
    }

}

/*
 * Hosts the onboarding paywall screen: it reads its layout, structure, product ids and source from
 * the fragment arguments, starts fetching product details, binds the views and fills a swipeable
 * pager with feature or testimonial pages. The shared currentPage value drives what is shown
 * through OnboardingPageBinder, and both the fetch callback and refreshPaywall set it to its own
 * value so the page redraws with the latest skus. Clicks, the switch, back presses and the
 * purchase manager's restore, purchase and in-progress streams go to small handler objects that
 * each get this fragment. On destroy, a paywall_closed analytics event is sent on a background
 * thread.
 */
package app.onboarding

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.ObservableValue
import androidx.constraintlayout.widget.Guideline
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.analytics.AnalyticsCoroutines
import app.analytics.AnalyticsEvent
import app.config.EventProperty
import app.config.PaywallLayoutInfo
import app.config.PaywallStructureInfo
import app.config.PropertyValue
import app.edit.model.HostFragment
import app.home.callbacks.IdObserver
import app.link.PurchaseManager
import app.link.RemoteConfig
import app.paywall.SuccessDialogBackdrop
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.android.billingclient.api.ProductDetails
import com.torrator.scannerplus.R
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.tabs.TabLayout
import menus.SubscriptionPage

class OnboardingPaywallFragment : HostFragment() {
    lateinit var hintContainer: LinearLayout
    lateinit var productViewPager: ViewPager
    lateinit var privacyText: TextView
    lateinit var termsText: TextView
    lateinit var nextButton: TextView
    lateinit var titleText: TextView
    lateinit var bottomTabContainer: LinearLayout
    lateinit var productInfoContainer: LinearLayout
    lateinit var hintImage: ImageView
    lateinit var productInfoText: TextView
    lateinit var hintInfoText: TextView
    lateinit var freeTrialSwitch: SwitchMaterial
    lateinit var freeTrialContainer: LinearLayout
    lateinit var freeTrialSwitchText: TextView
    lateinit var closeButton: ImageView
    lateinit var restoreText: TextView
    lateinit var restoreProgressBar: ProgressBar
    lateinit var topBottomComponent: FrameLayout
    lateinit var guideline: Guideline

    lateinit var paywallStructureInfo: PaywallStructureInfo
    lateinit var paywallLayoutInfo: PaywallLayoutInfo
    /**
     * Fetched product details; null until the first fetch callback runs, and set back to null by
     * updateProducts while a new fetch is pending.
     */
    @JvmField var skus: ArrayList<ProductDetails>? = null

    lateinit var products: ArrayList<String>

    /**
     * Ratio of 760 dp to the screen height in pixels, taken from system resources when the
     * fragment is constructed; for example, at density 2.0 and 1520 px tall the ratio is 1520 /
     * 1520 = 1.0.
     */
    val heightRatio: Float = 760 * Resources.getSystem().displayMetrics.density / Resources.getSystem().displayMetrics.heightPixels

    /**
     * Page index observed by OnboardingPageBinder; it starts at INITIAL_STATE (0).
     */
    @JvmField var currentPage: ObservableValue<Int> = ObservableValue(INITIAL_STATE)

    companion object {
        const val INITIAL_STATE = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        paywallLayoutInfo =
            requireArguments().getSerializable("paywall_layout_info") as PaywallLayoutInfo
        paywallStructureInfo =
            requireArguments().getSerializable("paywall_structure_info") as PaywallStructureInfo

        // The "products" argument is required: the !! throws if it is missing, whereas the source
        // falls back to the default on the next line.
        products = requireArguments().getStringArrayList("products")!!
        paywallSource = requireArguments().getString("paywall_source", "")!!

        // Fetching starts before any view is looked up; the callback only touches skus and
        // currentPage, which already exist.
        loadProducts(products)

        titleText = view.findViewById(R.id.onboarding_title)
        hintContainer = view.findViewById(R.id.onboarding_hint_container)
        hintImage = view.findViewById(R.id.onboarding_hint_container_image)
        hintInfoText = view.findViewById(R.id.onboarding_hint_container_info_text)
        productInfoContainer = view.findViewById(R.id.onboarding_product_info_container)
        productViewPager = view.findViewById(R.id.onboarding_product_info_container_view_pager)
        val viewTab = view.findViewById<TabLayout>(R.id.onboarding_product_info_container_dot_view)
        // Tabs are linked to the pager before its adapter is set at setupProductPager; TabLayout
        // follows later adapter changes, so the dots still match the page count.
        viewTab.setupWithViewPager(productViewPager)
        nextButton = view.findViewById(R.id.onboarding_next_button)
        freeTrialSwitch = view.findViewById(R.id.onboarding_free_trial_switch)
        productInfoText = view.findViewById(R.id.onboarding_product_info_container_info_text)
        privacyText = view.findViewById(R.id.onboarding_privacy_button)
        termsText = view.findViewById(R.id.onboarding_terms_button)
        bottomTabContainer = view.findViewById(R.id.onboarding_bottom_tab_container)
        val marginedContainer: LinearLayout = view.findViewById(R.id.onboarding_margined_container)
        val weightedContainer: FrameLayout = view.findViewById(R.id.onboarding_weighted_container)
        freeTrialContainer = view.findViewById(R.id.onboarding_free_trial_container)
        freeTrialSwitchText = view.findViewById(R.id.onboarding_free_trial_switch_text)
        closeButton = view.findViewById(R.id.onboarding_close_button)
        restoreText = view.findViewById(R.id.onboarding_restore_text)
        restoreProgressBar = view.findViewById(R.id.onboarding_restore_progress_bar)
        topBottomComponent = view.findViewById(R.id.onboarding_top_bottom_component)
        guideline = view.findViewById(R.id.guideline4)

        privacyText.text = RemoteConfig.getText("subscription_welcome_privacy")
        termsText.text = RemoteConfig.getText("subscription_welcome_terms")
        restoreText.text = RemoteConfig.getText("subscription_welcome_restore")

        // The guideline moves with screen height: the 1.0 ratio example gives 0.4 / 1.0 = 0.4, and
        // a 3040 px screen at density 2.0 gives a ratio of 0.5 and a percent of 0.8.
        guideline.setGuidelinePercent((0.4 / heightRatio).toFloat())

        setupProductPager()

        // Back presses are handled by PaywallBackCallback for as long as this view lifecycle
        // lasts.
        addBackCallback(viewLifecycleOwner, PaywallBackCallback(this))

        // Each clickable view gets the same listener type with a distinct integer, so one class
        // can tell next, close, privacy, terms and restore apart.
        nextButton.setOnClickListener(PaywallClickListener(this, 0))
        freeTrialSwitch.setOnCheckedChangeListener(PaywallSwitchListener(this))
        closeButton.setOnClickListener(PaywallClickListener(this, 1))
        privacyText.setOnClickListener(PaywallClickListener(this, 2))
        termsText.setOnClickListener(PaywallClickListener(this, 3))
        restoreText.setOnClickListener(PaywallClickListener(this, 4))

        // Registered after all views are bound, so the binder can rely on every lateinit view
        // field being set.
        currentPage.observe(OnboardingPageBinder(this))

        // Runs the callback inside a blocking coroutine
        AnalyticsCoroutines.runWithCallback(ProductsUpdatedCallback(this))

        // The restore, purchase and in-progress observers are tied to viewLifecycleOwner, so they
        // stop with the view, not the fragment.
        PurchaseManager.restoreStatus.observe(
            viewLifecycleOwner,
            IdObserver(RestoreResultHandler(this), 17)
        )
        PurchaseManager.purchaseResult.observe(
            viewLifecycleOwner,
            IdObserver(PurchaseResultHandler(this), 18)
        )
        PurchaseManager.purchaseInProgress.observe(
            viewLifecycleOwner,
            IdObserver(PaywallVisibilityHandler(this), 19)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding, container, false)
    }

    /**
     * The config's products for this paywall (ProductsUpdatedCallback): fetch their details, on the
     * main thread.
     */
    fun updateProducts(products: ArrayList<String>) {
        // Posted to the main looper so the list swap, reset and new fetch run on the UI thread
        // even when the callback arrives elsewhere.
        Handler(Looper.getMainLooper()).post {
            this.products = products
            // Clearing skus first means nothing reads details of the old product list while the
            // new fetch is pending.
            skus = null
            loadProducts(products)
        }
    }

    /** Shows the current page again, with the products as they are now (on the main thread). */
    fun refreshPaywall() {
        Handler(Looper.getMainLooper()).post {
            // Setting the page to its current value is how a redraw is requested; the view check
            // skips this when the post runs after the view is gone.
            if (view != null) currentPage.set(currentPage.get())
        }
    }

    /** The backdrop under the purchase-success dialog, which the dialog's button cancels. */
    fun getPurchaseFlow() = SuccessDialogBackdrop(this)

    /** Closes the paywall once the purchase-success dialog is answered. */
    fun finishWith(tag: String?) = dismissByTag(tag)

    override fun onDestroy() {
        // The Source and layout properties come from the arguments and structure info read in
        // onViewCreated.
        val properties = arrayListOf(
            EventProperty("Source", PropertyValue(paywallSource)),
            EventProperty("layout", PropertyValue(paywallStructureInfo.layoutType)),
        )
        // The event runs on a new thread so sending it does not hold up the destroy call.
        Thread(AnalyticsEvent("paywall_closed", 0, null, ArrayList(), properties)).start()
        super.onDestroy()
    }

    @JvmField var firstLaunch = true
    lateinit var paywallSource: String

        /**
         * Asks PurchaseManager for details of the given ids; the callback stores them and logs
         * them to Crashlytics as a custom key.
         */
        fun loadProducts(products: ArrayList<String>) {
            // When details arrive, only page 3 is redrawn straight away by setting it to its own
            // value; other pages are left as they are.
            val innerCallback: (ArrayList<ProductDetails>) -> Unit = { skus: ArrayList<ProductDetails> ->
                Log.d("prd", "populated from new data")
                FirebaseCrashlytics.getInstance()
                    .setCustomKey("OnboardingPaywall ProductsToShow new", skus.toString())
                this.skus = skus
                if (currentPage.get() == 3) {
                    currentPage.set(currentPage.get())
                }
            }
            PurchaseManager.fetchProductInformation(products, innerCallback)
        }

        /**
         * Chooses pager content from swipeLayout: 0 gives the Features icons and texts with item
         * layout 1, and any other value gives Testimonial with layout 2.
         */
        fun setupProductPager() {
            if (paywallLayoutInfo.swipeLayout == 0) {
                val subscriptionPage = SubscriptionPage.Features
                val adapter = ProductPagerAdapter(
                    requireContext(),
                    subscriptionPage.iconIds,
                    subscriptionPage.featureTexts,
                    1
                )
                productViewPager.adapter = adapter
            } else {
                val subscriptionPage = SubscriptionPage.Testimonial
                val adapter = ProductPagerAdapter(
                    requireContext(),
                    subscriptionPage.iconIds,
                    subscriptionPage.featureTexts,
                    2
                )
                productViewPager.adapter = adapter
            }
        }

        /**
         * Shows one page per icon, pairing each icon with the text at the same index; the texts
         * list must therefore be at least as long as the icons list.
         */
        inner class ProductPagerAdapter(
            private val context: Context,
            private val icons: ArrayList<Int>,
            private val texts: ArrayList<String>,
            private val layoutType: Int
        ) :
            PagerAdapter() {

            /**
             * The key returned by instantiateItem is the page view itself, so a view matches only
             * its own key.
             */
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // Removes the view that instantiateItem added to the container for this position.
                container.removeView(`object` as View)
            }

            override fun getCount(): Int {
                // The page count follows the icons list only.
                return icons.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Layout type 1 inflates the feature page; every other value falls through to the
                // testimonial page.
                if (layoutType == 1) {
                    val view = LayoutInflater.from(this.context)
                        .inflate(R.layout.onboarding_view_pager_feature_layout, container, false)
                    val featureIcon =
                        view.findViewById<ImageView>(R.id.onboarding_feature_view_pager_icon)
                    val featureText =
                        view.findViewById<TextView>(R.id.onboarding_feature_view_pager_text)
                    featureIcon.setImageResource(icons[position])
                    featureText.text = texts[position]
                    // The view is added to the container by hand because inflate was called with
                    // attachToRoot false.
                    container.addView(view)
                    return view
                } else {
                    val view = LayoutInflater.from(this.context)
                        .inflate(R.layout.onboarding_view_pager_testimonial_layout, container, false)
                    val featureIcon =
                        view.findViewById<ImageView>(R.id.onboarding_testimonial_view_pager_icon)
                    val featureText =
                        view.findViewById<TextView>(R.id.onboarding_testimonial_view_pager_text)
                    featureIcon.setImageResource(icons[position])
                    featureText.text = texts[position]
                    container.addView(view)
                    return view
                }
            }
        }
}

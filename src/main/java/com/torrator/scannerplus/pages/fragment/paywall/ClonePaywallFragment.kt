/*
 * Shows a subscription paywall offering one or two store products, built from fragment arguments
 * and remote texts, and it reports its closing to analytics. onViewCreated reads the arguments and
 * narrows PurchaseManager's product details to the configured ids. It then binds the views, scales
 * the top margin to the screen height, and wires clicks, back press and PurchaseManager observers
 * to helper objects that are each given this fragment. updateProductButtons fills the radio
 * buttons from productsToShow: one product hides the second button, while two or more are either
 * refetched or reordered to the configured ids, priced against each other and labelled with trial
 * or saving texts. onViewCreated must set the arguments, views and lateinit fields before
 * updateProductButtons or onDestroy reads them.
 */
package com.torrator.scannerplus.pages.fragment.paywall

import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.ObservableValue
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.config.EventProperty
import app.config.PaywallLayoutInfo
import app.config.PaywallStructureInfo
import app.config.PropertyValue
import app.edit.model.HostFragment
import app.home.callbacks.IdObserver
import app.link.PurchaseManager
import app.link.RemoteConfig
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.paywall.ClonePaywallProductFilter
import app.paywall.DescriptionAdapter
import app.paywall.DescriptionLayoutListener
import app.paywall.PaywallBackCallback
import app.paywall.PaywallClickListener
import app.paywall.PaywallToggleHandler
import app.paywall.ProductSelectionUpdater
import app.paywall.ProductsLoadedHandler
import app.paywall.PurchaseSuccessHandler
import app.paywall.RestoreResultHandler
import app.paywall.SuccessDialogBackdrop
import app.prefs.ViewUtils
import com.android.billingclient.api.ProductDetails
import com.torrator.scannerplus.R
import com.torrator.scannerplus.ui.ScannerAlertDialog
import com.google.android.material.radiobutton.MaterialRadioButton
import menus.AlertDialogType
import menus.SubscriptionHighlight
import menus.SubscriptionInfoMapper
import java.util.Locale
import kotlin.math.roundToInt

class ClonePaywallFragment : HostFragment() {
    private val handler = Handler(Looper.getMainLooper())

    // Ratio of a 760dp design height to the screen height
    var layoutScale: Float = Resources.getSystem().displayMetrics.let { displayMetrics: DisplayMetrics ->
        760 * displayMetrics.density / displayMetrics.heightPixels
    }

    /**
     * Holds the product details matching the argument ids, in PurchaseManager's order. When there
     * are two or more, updateProductButtons replaces the contents with exactly two matched
     * products, so index 0 then belongs to the first button and index 1 to the second.
     */
    @JvmField var productsToShow: ArrayList<ProductDetails>? = null
    /**
     * Starts at 0 and is set to paywallLayoutInfo.initialSelectedProduct in the two-product case;
     * the observer registered in onViewCreated reacts to each change.
     */
    @JvmField val selectedProduct = ObservableValue(0)

    companion object {
        @JvmField
        val paywallFlags: Int = 0

        /** The first product is the selected one until the config's or the user's choice. */
        const val INITIAL_STATE = 0
    }

    @JvmField var shouldAutoSelect = true
    lateinit var closeButton: ImageView
    lateinit var restoreButton: TextView
    lateinit var restoreProgressBar: ProgressBar
    lateinit var continueButton: TextView
    lateinit var firstProductButton: MaterialRadioButton
    lateinit var secondProductButton: MaterialRadioButton
    lateinit var termsButton: TextView
    lateinit var privacyButton: TextView
    lateinit var titleText: TextView
    lateinit var recyclerViewDescription: RecyclerView
    lateinit var resizableContainer: LinearLayout
    lateinit var paywallLayoutInfo: PaywallLayoutInfo
    lateinit var paywallStructureInfo: PaywallStructureInfo
    /**
     * Configured product ids from the arguments. Entries 0 and 1 are matched as substrings of
     * store product ids, so the two-product case needs at least two entries.
     */
    lateinit var products: ArrayList<String>

    lateinit var paywallSource: String


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_paywall_clone, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Retrieve arguments
        paywallLayoutInfo = requireArguments().getSerializable("paywall_layout_info") as PaywallLayoutInfo
        paywallStructureInfo = requireArguments().getSerializable("paywall_structure_info") as PaywallStructureInfo
        // Every one of these arguments is required: requireArguments throws without a bundle, and
        // the !! here and on paywall_source throws if that entry is missing.
        products = requireArguments().getStringArrayList("products")!!
        paywallSource = requireArguments().getString("paywall_source")!!
        // Stays null when PurchaseManager has no product details. Otherwise it keeps only details
        // whose productId equals an argument id exactly, in PurchaseManager's order. This differs
        // from the substring matching used later in updateProductButtons.
        productsToShow = PurchaseManager.productDetails?.filter { product ->
            products.contains(product.productId)
        }?.let { ArrayList(it) }



        closeButton    = view.findViewById(R.id.clone_paywall_close_button)
        restoreButton  = view.findViewById(R.id.clone_paywall_restore_button)
        restoreProgressBar  = view.findViewById(R.id.clone_paywall_restore_progress_bar)
        continueButton = view.findViewById(R.id.clone_paywall_continue_button)
        firstProductButton = view.findViewById(R.id.clone_paywall_first_product)
        secondProductButton = view.findViewById(R.id.clone_paywall_second_product)
        termsButton    = view.findViewById(R.id.clone_paywall_terms_button)
        privacyButton  = view.findViewById(R.id.clone_paywall_privacy_button)
        titleText     = view.findViewById(R.id.clone_paywall_title)
        // Over-scroll effects are switched off; the adapter is attached further down, once a
        // height can be read.
        recyclerViewDescription = view.findViewById<RecyclerView>(R.id.clone_paywall_feature_recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext())
            overScrollMode = View.OVER_SCROLL_NEVER
        }

        resizableContainer = view.findViewById(R.id.clone_resizable_container)



        // Set texts
        privacyButton.text = RemoteConfig.getText("subscription_clone_privacy")
        termsButton.text   = RemoteConfig.getText("subscription_clone_terms")
        restoreButton.text = RemoteConfig.getText("subscription_clone_restore")
        continueButton.text= RemoteConfig.getText("subscription_clone_continue")
        // A scanLimit source takes its title from a different remote key; every other source uses
        // the standard clone title.
        titleText.text     = if (paywallSource == "scanLimit") RemoteConfig.getText("subscriptions_title_for_scan_limit") else RemoteConfig.getText("subscription_clone_title")

        // Set up the feature list once the container has been laid out
        if (resizableContainer.isLaidOut && !resizableContainer.isLayoutRequested) {
            // The container has finished layout with nothing pending, so the RecyclerView height
            // is valid now. Otherwise DescriptionLayoutListener is registered on the container to
            // handle a later layout pass. The check is made on the container, while the height is
            // read from the RecyclerView.
            val iconList = SubscriptionHighlight.Content.iconIds
            val textList = SubscriptionHighlight.Content.featureTexts
            // Integer division splits the height evenly and drops the remainder: 500 px over 6
            // icons gives 83 px per row, leaving 2 px unused.
            val itemHeight = recyclerViewDescription.height / iconList.size
            recyclerViewDescription.adapter = DescriptionAdapter(itemHeight, iconList, textList)
        } else {
            resizableContainer.addOnLayoutChangeListener(DescriptionLayoutListener(this))
        }

        val desiredTopSpacingPx = 40
        // Dividing by layoutScale makes the margin grow on tall screens and shrink on short ones.
        // With scale 0.95 the 40 becomes 42, and with scale 1.3 it becomes 30 after toInt
        // truncates. The result is applied as pixels.
        val marginInOriginalSpace = (desiredTopSpacingPx / layoutScale).toInt()

// Apply the top margin, scaled to the screen height.
        val resizableContainerParams = resizableContainer.layoutParams as ConstraintLayout.LayoutParams
        resizableContainerParams.topMargin = marginInOriginalSpace
        // Reassigning layoutParams makes the view request a new layout with the changed margin;
        // editing the object alone would not.
        resizableContainer.layoutParams = resizableContainerParams
        // Back-press handler
        addBackCallback(viewLifecycleOwner, PaywallBackCallback(this))

        //buttons
        closeButton.setOnClickListener(PaywallClickListener(this, 0))
        // Together with the close button's 0 above, each clickable view gets a listener built with
        // its own integer from 0 to 6, so the listeners differ only by that integer.
        restoreButton.setOnClickListener(PaywallClickListener(this, 1))
        continueButton.setOnClickListener(PaywallClickListener(this, 2))
        privacyButton.setOnClickListener(PaywallClickListener(this, 3))
        termsButton.setOnClickListener(PaywallClickListener(this, 4))
        firstProductButton.setOnClickListener(PaywallClickListener(this, 5))
        secondProductButton.setOnClickListener(PaywallClickListener(this, 6))

// Listen for product updates
PurchaseManager.addCallback(ClonePaywallProductFilter(this))

// Observe changes in product selection
selectedProduct.observe(ProductSelectionUpdater(this))

// Observe restore process
PurchaseManager.restoreStatus.observe(viewLifecycleOwner, IdObserver(RestoreResultHandler(this), 20))

// Observe purchase success
PurchaseManager.purchaseResult.observe(viewLifecycleOwner, IdObserver(PurchaseSuccessHandler(this), 21))

// Observe purchase progress
PurchaseManager.purchaseInProgress.observe(viewLifecycleOwner, IdObserver(PaywallToggleHandler(this), 22))

// Update UI based on products to show
updateProductButtons()
    }

    /** The backdrop under the purchase-success dialog, which the dialog's button cancels. */
    fun getPurchaseFlow() = SuccessDialogBackdrop(this)

    /** Closes the paywall once the purchase-success dialog is answered. */
    fun finishWith(tag: String?) = dismissByTag(tag)

    /**
     * Logs paywall_closed with the source and layout type before calling super. Because this runs
     * in onDestroy rather than onDestroyView, it fires once per fragment instance, not once per
     * view recreation.
     */
    override fun onDestroy() {
        val properties = arrayListOf(
            EventProperty("Source", PropertyValue(paywallSource, null, null)),
            EventProperty("layout", PropertyValue(paywallStructureInfo.layoutType, null, null))
        )
        Analytics.logEvent("paywall_closed", 0, null, ArrayList(), properties)
        super.onDestroy()
    }

    /**
     * Requires productsToShow to be non-null and does nothing when it is empty. With one product,
     * the second button is hidden and the first is checked and labelled. With two or more, it
     * first records both lists in Crashlytics. It then either asks PurchaseManager to fetch the
     * argument ids again or reorders productsToShow and labels both buttons.
     */
    fun updateProductButtons() {
        if (productsToShow!!.size == 1) {
            // Only one product to show, hide the second button
            secondProductButton.visibility = View.GONE
            firstProductButton.isChecked = true

            // Use the single product
            val product = productsToShow!![0]
            val subscriptionDetails = SubscriptionInfoMapper.mapProduct(requireContext(), productsToShow!![0])

            // Check if the product has a free trial left
            if (subscriptionDetails.isFreeTrialAvailable()) {
                // Calculate and display prices for trial period
                val priceString = RemoteConfig.getText(
                    "subscriptions_price_single",
                    subscriptionDetails.getPrice().toString(),
                    subscriptionDetails.getSubscriptionCycle()
                )

                // The trial length is the day count, a space and the lower-cased remote day word,
                // so 7 and "Days" give "7 days". priceString is passed inside the trial text and
                // again on its own with a bold StyleSpan.
                val trialText = RemoteConfig.getText(
                    "subscription_clone_trial",
                    subscriptionDetails.getTrialDays().toString() + " " + RemoteConfig.getText(
                        "subscriptions_days"
                    ).lowercase(Locale.getDefault()),
                    priceString
                )

                ViewUtils.setTextWithSpan(
                    firstProductButton,
                    trialText,
                    priceString,
                    StyleSpan(Typeface.BOLD)
                )
            } else {
                // Display the product price directly
                val productInfo = RemoteConfig.getText(
                    "subscriptions_price_single",
                    subscriptionDetails.getPrice().toString(),
                    subscriptionDetails.getSubscriptionCycle()
                )
                // With no trial, the same price string is passed both as the text and as the span
                // argument.
                ViewUtils.setTextWithSpan(
                    firstProductButton,
                    productInfo,
                    productInfo,
                    StyleSpan(Typeface.BOLD)
                )
            }
        } else if (productsToShow!!.size >= 2) {
            // Both lists are set as Crashlytics custom keys, so they are attached to any later
            // crash report.
            FirebaseCrashlytics.getInstance().setCustomKey(
                "ClonePaywall ProductsToShow",
                this.productsToShow.toString()
            )
            FirebaseCrashlytics.getInstance().setCustomKey("ClonePaywall products", products.toString())
            // Fetch the products again when none of the shown products matches the first product id
            val needFitting = productsToShow!!.none { product ->
                product.productId.contains(products[0])
            }

            // Matching uses contains, so a store id that merely includes products[0] also counts.
            // When nothing matches, a fetch is started with ProductsLoadedHandler and the buttons
            // are left unchanged in this call.
            if (needFitting) {
                PurchaseManager.fetchProductInformation(
                    products,
                    ProductsLoadedHandler(this)
                )
            } else {
                // Select the initially configured product
                selectedProduct.set(paywallLayoutInfo.initialSelectedProduct)

                // Pick the shown products whose ids match the first product id
                val firstProductTier = ArrayList<ProductDetails>()
                // needFitting was false, so this loop finds at least one product and
                // firstProductTier[0] exists. When several ids contain products[0], the earliest
                // in productsToShow order is used.
                for (product in productsToShow!!) {
                    if (product.productId.contains(products[0])) {
                        firstProductTier.add(product)
                    }
                }

                val monthly = firstProductTier[0]
                // Find the second product tier similarly
                val secondProductTier = ArrayList<ProductDetails>()
                // No such guarantee exists for products[1]: secondProductTier[0] needs at least
                // one shown id containing it.
                for (product in this.productsToShow!!) {
                    if (product.productId.contains(products[1])) {
                        secondProductTier.add(product)
                    }
                }

                val sixMonth = secondProductTier[0]

                // Update the productsToShow ArrayList with the matched products
                productsToShow!!.clear()
                // The list is rebuilt in place as first match then second match, dropping any
                // other shown products. A repeated call therefore sees exactly two products in
                // button order and takes this branch again.
                productsToShow!!.add(monthly)
                productsToShow!!.add(sixMonth)


                // Get their subscription details
                val productDetails1 = SubscriptionInfoMapper.mapProduct(requireContext(), monthly)


                val productDetails3 = SubscriptionInfoMapper.mapProduct(requireContext(), sixMonth)

                // calculates the percentage comparison between two subscription plans
                val ratio = SubscriptionInfoMapper.priceValue(monthly) /
                        SubscriptionInfoMapper.priceValue(sixMonth)
                // ratio is the first product's price value divided by the second's. Example: 3.0
                // and 12.0 give 0.25, so the pair is (0, (1 − 0.25) × 100 = 75). 12.0 and 3.0 give
                // 4.0, so the pair is (1, (1 − 1/4) × 100 = 75). Equal prices give (-1, -1.0).
                val comparisonResult = if (ratio < 1) {
                    // The first product is cheaper
                    Pair(
                        0,
                        (1 - ratio) * 100
                    )
                } else if (ratio == 1.0) {
                    // Both subscriptions cost the same
                    Pair(-1, -1.0)
                } else {
                    // The first product is more expensive
                    Pair(
                        1,
                        (1 - 1 / ratio) * 100
                    )
                }


                // Only the first-cheaper case gets a saving text. For equal or higher prices, the
                // first button shows the same trial or plain price text that a single product
                // would.
                val isCheaper = comparisonResult.first == 0

                // Set the price for the first product tier
                if (isCheaper) {
                    // Check if the first product tier has a free trial
                    if (productDetails1.isFreeTrialAvailable()) {
                        val priceString: String = RemoteConfig.getText(
                            "subscriptions_price_single",
                            productDetails1.getPrice().toString(),
                            productDetails1.getSubscriptionCycle()
                        )

                        // The saving percent is rounded to the nearest integer, so 66.67 becomes
                        // "67". It is passed to the template with the price string and the trial
                        // length.
                        val trialText: String = RemoteConfig.getText(
                            "subscription_clone_save_trial",
                            comparisonResult.second.roundToInt().toString(),
                            priceString,
                            productDetails1.getTrialDays()
                                .toString() + " " + RemoteConfig.getText("subscriptions_days")
                                .lowercase(Locale.getDefault())
                        )

                        ViewUtils.setTextWithSpan(
                            firstProductButton,
                            trialText,
                            priceString,
                            StyleSpan(Typeface.BOLD)
                        )
                    } else {
                        val priceString: String = RemoteConfig.getText(
                            "subscriptions_price_single",
                            productDetails1.getPrice().toString(),
                            productDetails1.getSubscriptionCycle()
                        )
                        // The same saving text, without the trial length.
                        val newBuilder: String = RemoteConfig.getText(
                            "subscription_clone_save",
                            comparisonResult.second.roundToInt().toString(),
                            priceString
                        )

                        ViewUtils.setTextWithSpan(
                            firstProductButton,
                            newBuilder,
                            priceString,
                            StyleSpan(Typeface.BOLD)
                        )
                    }
                } else {
                    if (productDetails1.isFreeTrialAvailable()) {
                        val priceString: String = RemoteConfig.getText(
                            "subscriptions_price_single",
                            productDetails1.getPrice().toString(),
                            productDetails1.getSubscriptionCycle()
                        )
                        val trialText: String = RemoteConfig.getText(
                            "subscription_clone_trial",
                            productDetails1.getTrialDays()
                                .toString() + " " + RemoteConfig.getText("subscriptions_days").lowercase(Locale.getDefault()),
                            priceString
                        )
                        ViewUtils.setTextWithSpan(
                            firstProductButton,
                            trialText,
                            priceString,
                            StyleSpan(Typeface.BOLD)
                        )
                    } else {
                        val productInfo: String = RemoteConfig.getText(
                            "subscriptions_price_single",
                            productDetails1.getPrice().toString(),
                            productDetails1.getSubscriptionCycle()
                        )

                        ViewUtils.setTextWithSpan(
                            firstProductButton,
                            productInfo,
                            productInfo,
                            StyleSpan(Typeface.BOLD)
                        )
                    }
                }


                // Show the second product's pricing on the second button
                if (productDetails3.isFreeTrialAvailable()) {
                    // The second button never shows a saving percentage, whichever product is
                    // cheaper; it uses only the trial or plain price texts.
                    val priceString: String = RemoteConfig.getText(
                        "subscriptions_price_single",
                        productDetails3.getPrice().toString(),
                        productDetails3.getSubscriptionCycle()
                    )

                    val trialText: String = RemoteConfig.getText(
                        "subscription_clone_trial",
                        productDetails3.getTrialDays()
                            .toString() + " " + RemoteConfig.getText("subscriptions_days")
                            .lowercase(Locale.getDefault()),
                        priceString
                    )

                    ViewUtils.setTextWithSpan(
                        secondProductButton,
                        trialText,
                        priceString,
                        StyleSpan(Typeface.BOLD)
                    )
                } else {
                    val productInfo: String = RemoteConfig.getText(
                        "subscriptions_price_single",
                        productDetails3.getPrice().toString(),
                        productDetails3.getSubscriptionCycle()
                    )

                    ViewUtils.setTextWithSpan(
                        secondProductButton,
                        productInfo,
                        productInfo,
                        StyleSpan(Typeface.BOLD)
                    )
                }
            }
        }
    }

    /**
     * Shows the SHARE_LIMIT alert with its icon, title, message and button titles. Confirm logs
     * paywall_share_alert and share_limit_alert_confirm, then closes only the dialog. Cancel
     * closes the dialog, logs share_limit_alert_cancel_click, and then closes the paywall through
     * dismissByTag(null).
     */
    fun showShareLimitDialog() {
        val alertDialogListener = object : ScannerAlertDialog.AlertDialogListener {
            override fun onConfirm(dialog: ScannerAlertDialog) {
                Analytics.logEvent("paywall_share_alert")
                Analytics.logEvent("share_limit_alert_confirm")
                closeAlertDialog(dialog)
            }

            override fun onCancel(dialog: ScannerAlertDialog) {
                closeAlertDialog(dialog)
                Analytics.logEvent("share_limit_alert_cancel_click")
                dismissByTag(null)
            }

            // Part of the Parcelable contract the listener implements; 0 declares that no file
            // descriptors are included.
            override fun describeContents(): Int {
                return 0
            }

            // The listener holds no state to write
            override fun writeToParcel(dest: Parcel, flags: Int) {
            }
        }

        val title = AlertDialogType.SHARE_LIMIT.title
        val message = AlertDialogType.SHARE_LIMIT.message
        val iconId = AlertDialogType.SHARE_LIMIT.iconId
        val confirmTitle = AlertDialogType.SHARE_LIMIT.confirmTitle
        val cancelTitle = AlertDialogType.SHARE_LIMIT.cancelTitle

        showAlertDialog(
            iconId,
            title,
            message,
            confirmTitle,
            null,
            cancelTitle,
            alertDialogListener,
            false
        )
    }
}

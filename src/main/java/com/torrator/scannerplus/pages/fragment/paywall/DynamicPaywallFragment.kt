/*
 * Shows a subscription paywall whose colours, wording and two offered products come from fragment
 * arguments, remote text and the product details cached in PurchaseManager. onCreateView binds the
 * layout. onViewCreated then reads the arguments, filters the cached products, applies one of two
 * colour schemes, fills a benefits pager, and wires click handlers and purchase observers before
 * it calls updateProductButtons. updateProductButtons either asks PurchaseManager to fetch the
 * products and returns early, or cuts productsToShow down to the two requested products and writes
 * their price or trial text onto the two buttons. closePaywall shows a limit dialog first when the
 * source is share, and onDestroy reports the close on its own thread.
 */
package com.torrator.scannerplus.pages.fragment.paywall

import analytics.Analytics
import app.analytics.AnalyticsEvent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcel
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import binding.DynamicPaywallBinding
import app.home.callbacks.IdObserver
import com.android.billingclient.api.ProductDetails
import com.torrator.scannerplus.R
import com.torrator.scannerplus.ui.ScannerAlertDialog
import app.config.EventProperty
import app.config.PaywallLayoutInfo
import app.config.PaywallStructureInfo
import app.config.PropertyValue
import app.link.PurchaseManager
import app.link.RemoteConfig
import com.google.firebase.crashlytics.FirebaseCrashlytics
import menus.AlertDialogType
import menus.SubscriptionInfoMapper
import app.edit.model.HostFragment
import app.paywall.BackPressedCallback
import app.paywall.DynamicPaywallPagerAdapter
import app.paywall.DynamicPaywallProductFilter
import app.paywall.PaywallClickListener2
import app.paywall.PaywallFlagHandler
import app.paywall.ProductsLoadedCallback
import app.paywall.PurchaseResultHandler
import app.paywall.SuccessDialogBackdrop
import app.paywall.SubscriptionVerifiedHandler
import app.prefs.ViewUtils
import kotlin.collections.arrayListOf
import java.util.Locale

/**
 * Expects an arguments bundle holding a serialized PaywallLayoutInfo and PaywallStructureInfo, a
 * string list of product ids with at least two entries, and a non-null source string. If an entry
 * is missing, onViewCreated throws.
 */
class DynamicPaywallFragment : HostFragment() {

    /**
     * Set in onCreateView, so it must not be read before that callback has run.
     */
    lateinit var binding: DynamicPaywallBinding

    /**
     * These four lateinit fields are filled at the start of onViewCreated. onDestroy reads
     * paywallSource and paywallStructureInfo, so it relies on onViewCreated having run.
     */
    lateinit var paywallLayoutInfo: PaywallLayoutInfo
    lateinit var paywallStructureInfo: PaywallStructureInfo
    /**
     * Order matters: index 0 feeds the first product button and index 1 feeds the second.
     */
    lateinit var products: ArrayList<String>
    lateinit var paywallSource: String


    /**
     * Null when PurchaseManager had no cached details at view creation. After updateProductButtons
     * gets past its fetch check, it holds exactly the first and second product, in that order.
     */
    @JvmField
    var productsToShow: ArrayList<ProductDetails>? = null

    @JvmField
    var enabled = true

    companion object {
        /**
         * zero based index means first view.
         */
        const val DEFAULT_INDEX = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        paywallLayoutInfo =
            requireArguments().getSerializable("paywall_layout_info") as PaywallLayoutInfo
        paywallStructureInfo =
            requireArguments().getSerializable("paywall_structure_info") as PaywallStructureInfo
        products = requireArguments().getStringArrayList("products")!!
        paywallSource = requireArguments().getString("paywall_source")!!

        // Keeps each cached detail whose productId equals one of the requested ids. Results follow
        // PurchaseManager's order, not the order of products. For example, requested [a, b] and
        // cache [b, c, a] give [b, a]. The result is empty when nothing matches and null when the
        // cache itself is null.
        productsToShow = PurchaseManager.productDetails?.let {
            val productsToShow = arrayListOf<ProductDetails>()

            for (productDetail in it) {
                if (products.contains(productDetail.productId)) {
                    productsToShow.add(productDetail)
                }
            }

            return@let productsToShow
        }
        // The scanLimit source gets its own title key, and every other source shares the general
        // one.
        binding.textviewDynamicPaywallTitle.text = if (paywallSource == "scanLimit") {
            RemoteConfig.getText("subscriptions_title_for_scan_limit")
        } else {
            RemoteConfig.getText("subscriptions_title")
        }
        binding.textviewDynamicPaywallOr.text = RemoteConfig.getText("subscriptions_or")
        binding.textviewDynamicPaywallContinue.text = RemoteConfig.getText("subscriptions_nothanks_vertical")
        binding.textviewDynamicPaywallTerms.text = RemoteConfig.getText("subscriptions_terms")
        binding.textviewDynamicPaywallRestore.text = RemoteConfig.getText("subscriptions_restore")

        // Exactly one close control is shown: the text link when closeWithText is set, otherwise
        // the close icon.
        if (paywallLayoutInfo.closeWithText) {
            binding.textviewDynamicPaywallContinue.visibility = View.VISIBLE
            binding.imageviewDynamicPaywallClose.visibility = View.GONE
        } else {
            binding.textviewDynamicPaywallContinue.visibility = View.GONE
            binding.imageviewDynamicPaywallClose.visibility = View.VISIBLE
        }

        // Only zero versus non-zero matters here. Zero gives a white root, the container
        // background drawable, and black text, lines and outlines. Any other value gives
        // onboarding_bg_color with white text and the dark button border. The value itself is also
        // passed on to the pager adapter.
        if (paywallLayoutInfo.backgroundColor == 0) {
            binding.root.setBackgroundColor(
                ContextCompat.getColor(requireContext(), R.color.white)
            )

            binding.layoutDynamicPaywallContainer.background = ContextCompat.getDrawable(
                requireContext(), R.drawable.ic_dynamic_paywall_bg
            )

            binding.textviewDynamicPaywallTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            binding.textviewProductDescription.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            binding.buttonDynamicPaywallProductSecond.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            binding.textviewDynamicPaywallContinue.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            binding.textviewDynamicPaywallTerms.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            binding.textviewDynamicPaywallRestore.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
            binding.viewDynamicPaywallLineEnd.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black))
            binding.viewDynamicPaywallLineStart.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.black))
            binding.textviewDynamicPaywallOr.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))

            binding.layoutDynamicPaywallTerms.background = ContextCompat.getDrawable(
                requireContext(), R.drawable.rounded_black_transparent_bg
            )

            binding.layoutDynamicPaywallRestore.background = ContextCompat.getDrawable(
                requireContext(), R.drawable.rounded_black_transparent_bg
            )

            // Tints the restore label's first relative compound drawable, which is the start one.
            // The layout therefore has to give that label a start drawable.
            DrawableCompat.setTint(
                binding.textviewDynamicPaywallRestore.compoundDrawablesRelative[0],
                ContextCompat.getColor(requireContext(), R.color.black)
            )

            binding.imageviewDynamicPaywallClose.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.close
                )
            )
            binding.imageviewDynamicPaywallClose.background = ContextCompat.getDrawable(
                requireContext(), R.drawable.rounded_black_transparent_bg_14dp
            )
            binding.pageIndicatorView.unselectedColor = ContextCompat.getColor(
                requireContext(), R.color.dynamic_paywall_indicator_unselect_color_black
            )

            binding.buttonDynamicPaywallProductSecond.background = ContextCompat.getDrawable(
                requireContext(), R.drawable.shape_dynamic_paywall_button_border
            )
        } else {
            binding.root.setBackgroundColor(
                ContextCompat.getColor(requireContext(), R.color.onboarding_bg_color)
            )
            binding.layoutDynamicPaywallContainer.background = null


            binding.textviewDynamicPaywallTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            binding.textviewProductDescription.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            binding.buttonDynamicPaywallProductSecond.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            binding.textviewDynamicPaywallContinue.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            binding.textviewDynamicPaywallTerms.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            binding.textviewDynamicPaywallRestore.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            binding.viewDynamicPaywallLineEnd.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            binding.viewDynamicPaywallLineStart.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            binding.textviewDynamicPaywallOr.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))

            binding.layoutDynamicPaywallTerms.background = ContextCompat.getDrawable(
                requireContext(), R.drawable.rounded_white_transparent_bg
            )

            binding.layoutDynamicPaywallRestore.background = ContextCompat.getDrawable(
                requireContext(), R.drawable.rounded_white_transparent_bg
            )

            DrawableCompat.setTint(
                binding.textviewDynamicPaywallRestore.compoundDrawablesRelative[0],
                ContextCompat.getColor(requireContext(), R.color.white)
            )

            binding.imageviewDynamicPaywallClose.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.ic_close_white
                )
            )
            binding.imageviewDynamicPaywallClose.background = ContextCompat.getDrawable(
                requireContext(), R.drawable.rounded_white_transparent_bg_14dp
            )
            binding.pageIndicatorView.unselectedColor = ContextCompat.getColor(
                requireContext(), R.color.dynamic_paywall_indicator_unselect_color_white
            )

            binding.buttonDynamicPaywallProductSecond.background = ContextCompat.getDrawable(
                requireContext(), R.drawable.shape_dynamic_paywall_button_border_dark
            )
        }

        // The three benefit lists keep the same order with seven entries each, so one index names
        // the same benefit in all three.
        val benefitImageList = arrayListOf(
            R.drawable.ic_dynamic_paywall_swipe_premium,
            R.drawable.ic_dynamic_paywall_swipe_sign,
            R.drawable.ic_dynamic_paywall_swipe_remove_limits,
            R.drawable.ic_dynamic_paywall_swipe_ocr,
            R.drawable.ic_dynamic_paywall_swipe_tanslate,
            R.drawable.ic_dynamic_paywall_swipe_watermark,
            R.drawable.ic_dynamic_paywall_swipe_editing
        )

        // The icon set is picked by the same zero test as the colour scheme, keeping icons in step
        // with the colours.
        val iconList = if (paywallLayoutInfo.backgroundColor == 0) {
            arrayListOf(
                R.drawable.ic_gold_benefits,
                R.drawable.ic_gold_subscription_sign,
                R.drawable.ic_gold_subscription_unlimited,
                R.drawable.ic_gold_subscription_text_edit,
                R.drawable.ic_gold_translation,
                R.drawable.ic_gold_subscription_no_ad,
                R.drawable.ic_gold_pro_edit
            )
        } else {
            arrayListOf(
                R.drawable.diam_benefits,
                R.drawable.diam_subscription_sign,
                R.drawable.diam_subscription_unlimited,
                R.drawable.diam_subscription_text_edit,
                R.drawable.diam_translation,
                R.drawable.diam_subscription_no_ad,
                R.drawable.diam_pro_edit
            )
        }


        val benefitTitleList = arrayListOf(
            RemoteConfig.getText("subscriptions_feature_benefits"),
            RemoteConfig.getText("subscriptions_feature_sign"),
            RemoteConfig.getText("subscriptions_feature_share"),
            RemoteConfig.getText("subscriptions_feature_ocr"),
            RemoteConfig.getText("subscriptions_feature_translation"),
            RemoteConfig.getText("subscriptions_feature_watermark"),
            RemoteConfig.getText("subscriptions_feature_edit")
        )

        val adapter = DynamicPaywallPagerAdapter(
            requireContext(),
            benefitImageList,
            iconList,
            benefitTitleList,
            paywallLayoutInfo.backgroundColor
        )

        binding.viewpagerDynamicPaywallBenefits.adapter = adapter
        // Opens the pager on the benefit that matches the source. For example, ocr gives index 3,
        // which is the fourth entries: ic_dynamic_paywall_swipe_ocr and subscriptions_feature_ocr.
        // share gives 2, the remove-limits image with the share title. Any unlisted source,
        // including scanLimit, falls back to DEFAULT_INDEX.
        val defaultPageIndex = when (paywallSource) {
            "signature" -> 1
            "share" -> 2
            "ocr" -> 3
            "translation" -> 4
            "watermark" -> 5
            "hide", "highlight" -> 6
            else -> DEFAULT_INDEX
        }
        // Passing false jumps straight to the page without a scroll animation, before the
        // indicator is bound to the pager.
        binding.viewpagerDynamicPaywallBenefits.setCurrentItem(defaultPageIndex, false)
        binding.pageIndicatorView.setViewPager(binding.viewpagerDynamicPaywallBenefits)

        // Bound to viewLifecycleOwner, so back handling is removed together with the view.
        addBackCallback(viewLifecycleOwner, BackPressedCallback(this))

        // Each clickable control gets its own PaywallClickListener2 built from this fragment and a
        // distinct integer, from 0 for the close icon to 5 for the second product button.
        binding.imageviewDynamicPaywallClose.setOnClickListener(PaywallClickListener2(this, 0))
        binding.textviewDynamicPaywallContinue.setOnClickListener(PaywallClickListener2(this, 1))

        binding.layoutDynamicPaywallRestore.setOnClickListener(PaywallClickListener2(this, 2))
        binding.layoutDynamicPaywallTerms.setOnClickListener(PaywallClickListener2(this, 3))
        binding.buttonDynamicPaywallProductFirst.setOnClickListener(PaywallClickListener2(this, 4))
        binding.buttonDynamicPaywallProductSecond.setOnClickListener(PaywallClickListener2(this, 5))
        // Registers a product filter with PurchaseManager. The three observers that follow are
        // tied to viewLifecycleOwner, so they stop receiving updates once the view is destroyed.
        PurchaseManager.addCallback(DynamicPaywallProductFilter(this))
        PurchaseManager.restoreStatus.observe(
            viewLifecycleOwner, IdObserver(SubscriptionVerifiedHandler(this), 23)
        )
        PurchaseManager.purchaseResult.observe(
            viewLifecycleOwner, IdObserver(PurchaseResultHandler(this), 24)
        )
        PurchaseManager.purchaseInProgress.observe(
            viewLifecycleOwner, IdObserver(PaywallFlagHandler(this), 25)
        )

        // Runs last, after all listeners and observers are in place, so the buttons are filled
        // from whatever productsToShow holds at that moment.
        updateProductButtons()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val inflate = inflater.inflate(R.layout.fragment_dynamic_paywall, container, false)
        // Inflating and then binding assigns the binding field here, and onViewCreated depends on
        // that assignment.
        binding = DynamicPaywallBinding.bind(inflate)
        return binding.root
    }

    /** The backdrop under the purchase-success dialog, which the dialog's button cancels. */
    fun getPurchaseFlow() = SuccessDialogBackdrop(this)

    /** Closes the paywall once the purchase-success dialog is answered. */
    fun finishWith(tag: String?) = dismissByTag(tag)

    override fun onDestroy() {
        // Reports paywall_closed with the source and the layout type from paywallStructureInfo as
        // properties.
        val analyticsProperties = ArrayList<EventProperty>()
        analyticsProperties.add(EventProperty("Source", PropertyValue(paywallSource)))
        analyticsProperties.add(EventProperty("layout", PropertyValue(paywallStructureInfo.layoutType)))
        val event = AnalyticsEvent("paywall_closed", 0, null, ArrayList(), analyticsProperties)
        // The AnalyticsEvent is a Runnable, and it is started on a new thread instead of running
        // on the main thread.
        Thread(event).start()

        super.onDestroy()
    }

    /**
     * With the share source, closing first shows the share-limit dialog, and only that dialog's
     * cancel path dismisses the paywall. Every other source dismisses at once.
     */
    fun closePaywall() {
        if (paywallSource == "share") {
            showShareLimitDialog()
        } else {
            dismissByTag(null)
        }
    }


    /**
     * Expects productsToShow to be non-null. It also needs products to have at least two ids, each
     * matched by some entry.
     */
    fun updateProductButtons() {
        // Writes both lists into crash reports before the non-null assertions below, so a failure
        // here carries the product state.
        FirebaseCrashlytics.getInstance().setCustomKey("DynamicPaywall ProductsToShow", productsToShow.toString())
        FirebaseCrashlytics.getInstance().setCustomKey("DynamicPaywall products", products.toString())


        // Matching is by substring, so a requested id of weekly matches a productId of
        // premium_weekly. When nothing matches the first id, a fetch for all requested ids is
        // started with ProductsLoadedCallback, and the method returns without touching the
        // buttons.
        val isReFetchRequired = !productsToShow!!.any {
            it.productId.contains(products[0])
        }

        if (isReFetchRequired) {
            PurchaseManager.fetchProductInformation(products, ProductsLoadedCallback(this))

            return
        }

        // Takes the first match for each id. Indexing the filtered list with [0] requires a match
        // for products[1] as well, which the check above does not test.
        val firstProduct = productsToShow!!.filter {
            it.productId.contains(products[0])
        }[0]

        val secondProduct = productsToShow!!.filter {
            it.productId.contains(products[1])
        }[0]

        // Rebuilds the shared list in place as exactly [first, second], dropping any extra
        // matches.
        productsToShow!!.clear()
        productsToShow!!.add(firstProduct)
        productsToShow!!.add(secondProduct)
        val firstProductInfo =
            SubscriptionInfoMapper.toExtractedSkuDetails(requireContext(), firstProduct)
        val secondProductInfo =
            SubscriptionInfoMapper.toExtractedSkuDetails(requireContext(), secondProduct)

        // productDescriptionType 0 puts all the text on the button and hides the description. Any
        // other value puts the text in the description view and gives the button a short label.
        if (firstProductInfo.isFreeTrialAvailable) {
            if (paywallLayoutInfo.productDescriptionType == 0) {
                binding.textviewProductDescription.visibility = View.GONE

                val price = RemoteConfig.getText(
                    "subscriptions_price_single",
                    "${firstProductInfo.price}",
                    firstProductInfo.subscriptionCycle
                )
                // The trial argument is the day count, a space and the lowercased days text. For
                // example, freeTrialDays 3 gives 3 followed by that text, with the price formatted
                // above passed as a further argument. This branch always uses the plural key.
                val trial = RemoteConfig.getText(
                    "subscription_clone_trial", "${
                        firstProductInfo.freeTrialDays
                    } ${
                        RemoteConfig.getText("subscriptions_days").lowercase(Locale.getDefault())
                    }", price
                )
                // Hands over the full trial text, the price text and a bold span, setting them as
                // the first button's label.
                ViewUtils.spannedText(
                    binding.buttonDynamicPaywallProductFirst, trial, price, StyleSpan(Typeface.BOLD)
                )
            } else {
                binding.textviewProductDescription.visibility = View.VISIBLE
                // The day word is singular only when freeTrialDays is exactly the string 1. For
                // example, 1 uses subscriptions_day and 7 uses subscriptions_days, both lowercased
                // in the default locale.
                binding.textviewProductDescription.text = RemoteConfig.getText(
                    "subscriptions_auto_trial",
                    firstProductInfo.price.toString(),
                    firstProductInfo.subscriptionCycle,
                    "${firstProductInfo.freeTrialDays} ${
                        if (firstProductInfo.freeTrialDays == "1") RemoteConfig.getText("subscriptions_day")
                            .lowercase(Locale.getDefault()) else RemoteConfig.getText(
                            "subscriptions_days"
                        ).lowercase(Locale.getDefault())
                    }",
                )
                // The button gets a plain subscribe-with-trial label here, because the price and
                // trial details are shown in the description instead.
                binding.buttonDynamicPaywallProductFirst.text = RemoteConfig.getText("subscriptions_subscribe_trial")
            }


        } else {
            // With no trial, both description types build the same single-price text from the
            // price and the subscription cycle.
            if (paywallLayoutInfo.productDescriptionType == 0) {
                binding.textviewProductDescription.visibility = View.GONE

                val price = RemoteConfig.getText(
                    "subscriptions_price_single",
                    "${firstProductInfo.price}",
                    firstProductInfo.subscriptionCycle
                )
                ViewUtils.spannedText(
                    binding.buttonDynamicPaywallProductFirst, price, price, StyleSpan(Typeface.BOLD)
                )
            } else {
                binding.textviewProductDescription.visibility = View.VISIBLE
                val price = RemoteConfig.getText(
                    "subscriptions_price_single",
                    "${firstProductInfo.price}",
                    firstProductInfo.subscriptionCycle
                )
                ViewUtils.spannedText(
                    binding.buttonDynamicPaywallProductFirst, price, price, StyleSpan(Typeface.BOLD)
                )
                // This assignment replaces the spanned price set just above, so the button ends up
                // showing the subscribe text.
                binding.buttonDynamicPaywallProductFirst.text = RemoteConfig.getText("subscriptions_subscribe")
            }
        }
        // The second button ignores productDescriptionType. It always shows spanned trial text or
        // spanned price text, depending only on whether its own trial is available.
        if (secondProductInfo.isFreeTrialAvailable) {
            val price = RemoteConfig.getText(
                "subscriptions_price_single",
                "${secondProductInfo.price}",
                secondProductInfo.subscriptionCycle
            )
            val trial = RemoteConfig.getText(
                "subscription_clone_trial", "${
                    secondProductInfo.freeTrialDays
                } ${
                    RemoteConfig.getText("subscriptions_days").lowercase(Locale.getDefault())
                }", price
            )

            ViewUtils.spannedText(
                binding.buttonDynamicPaywallProductSecond, trial, price, StyleSpan(Typeface.BOLD)
            )
        } else {
            val price = RemoteConfig.getText(
                "subscriptions_price_single",
                "${secondProductInfo.price}",
                secondProductInfo.subscriptionCycle
            )
            ViewUtils.spannedText(
                binding.buttonDynamicPaywallProductSecond, price, price, StyleSpan(Typeface.BOLD)
            )
        }
    }

    /**
     * Builds the dialog from the SHARE_LIMIT entry with a null fifth argument and a final false.
     */
    fun showShareLimitDialog() {
        showAlertDialog(
            AlertDialogType.SHARE_LIMIT.iconId,
            AlertDialogType.SHARE_LIMIT.title,
            AlertDialogType.SHARE_LIMIT.message,
            AlertDialogType.SHARE_LIMIT.confirmTitle,
            null,
            AlertDialogType.SHARE_LIMIT.cancelTitle,
            object : ScannerAlertDialog.AlertDialogListener {
                // Confirm logs two events and closes only the dialog, so the paywall stays open.
                override fun onConfirm(dialog: ScannerAlertDialog) {
                    Analytics.logEvent("paywall_share_alert")
                    Analytics.logEvent("share_limit_alert_confirm")
                    closeAlertDialog(dialog)
                }

                // Cancel closes the dialog, sends its event on a new thread, and then dismisses
                // the paywall.
                override fun onCancel(dialog: ScannerAlertDialog) {
                    closeAlertDialog(dialog)
                    val event = AnalyticsEvent("share_limit_alert_cancel_click")
                    Thread(event).start()
                    dismissByTag(null)
                }

                // The listener implements the Parcelable members. It reports no special contents
                // and writes nothing, since it holds no fields of its own.
                override fun describeContents(): Int {
                    return 0
                }

                override fun writeToParcel(dest: Parcel, flags: Int) {
                    // The listener carries no state to write
                }
            }, false)
    }
}

/*
 * One listener class serves several paywall buttons, and the action code fixed at construction
 * picks the behaviour. Codes 0 and 1 close the paywall. Code 2 shows the progress view and starts
 * a purchase restore, and 3 logs an analytics event and opens the terms page in the fragment's web
 * view. Any other code buys one of the loaded products. The product buttons read the fragment's
 * productsToShow list, which ProductsLoadedCallback fills; while it is null, a tap does nothing.
 */
package app.paywall;

import android.view.View;

import app.analytics.AnalyticsEvent;
import app.link.PurchaseManager;
import app.settings.AppSettings;
import com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment;
import binding.DynamicPaywallBinding;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class PaywallClickListener2 implements View.OnClickListener {
    public final int action;
    public final DynamicPaywallFragment fragment;

    public PaywallClickListener2(DynamicPaywallFragment fragment2, int action) {
        this.action = action;
        this.fragment = fragment2;
    }

    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 0:
                DynamicPaywallFragment dynamicPaywallFragment = this.fragment;
                DynamicPaywallFragment dynamicPaywallFragment2 = dynamicPaywallFragment;
                dynamicPaywallFragment2.closePaywall();
                return;
            case 1:
                DynamicPaywallFragment dynamicPaywallFragment3 = this.fragment;
                DynamicPaywallFragment dynamicPaywallFragment4 = dynamicPaywallFragment3;
                dynamicPaywallFragment4.closePaywall();
                return;
            case 2:
                DynamicPaywallFragment dynamicPaywallFragment5 = this.fragment;
                DynamicPaywallFragment dynamicPaywallFragment6 = dynamicPaywallFragment5;
                DynamicPaywallBinding binding = dynamicPaywallFragment6.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Progress stays visible and content hidden until SubscriptionVerifiedHandler, on
                // receiving a non-null restore result, swaps these two visibilities back.
                binding.progressView.setVisibility(View.VISIBLE);
                binding.contentView.setVisibility(View.INVISIBLE);
                PurchaseManager.INSTANCE.restorePurchases();
                return;
            case 3:
                DynamicPaywallFragment dynamicPaywallFragment7 = this.fragment;
                DynamicPaywallFragment dynamicPaywallFragment8 = dynamicPaywallFragment7;
                // The analytics event runs on its own thread, so the click does not wait for it.
                // The terms page opens whether or not the event is sent.
                new Thread(new AnalyticsEvent("subscription_terms", 0, null, new ArrayList<>(), null)).start();
                dynamicPaywallFragment8.showWebView(AppSettings.Companion.get().getTerms());
                return;
            case 4:
                DynamicPaywallFragment dynamicPaywallFragment9 = this.fragment;
                DynamicPaywallFragment dynamicPaywallFragment10 = dynamicPaywallFragment9;
                if (dynamicPaywallFragment10.productsToShow != null) {
                    // Action 4 buys the product at index 0, so the list needs at least one entry
                    // or get throws IndexOutOfBoundsException.
                    ProductDetails firstProduct = dynamicPaywallFragment10.productsToShow.get(0);
                    if (dynamicPaywallFragment10.productsToShow != null) {
                        PurchaseManager.INSTANCE.launchPurchaseFlow(dynamicPaywallFragment10.requireActivity(), firstProduct);
                        return;
                    }
                    return;
                }
                return;
            default:
                DynamicPaywallFragment dynamicPaywallFragment11 = this.fragment;
                DynamicPaywallFragment dynamicPaywallFragment12 = dynamicPaywallFragment11;
                if (dynamicPaywallFragment12.productsToShow != null) {
                    // Every other code buys the product at index 1, so at least two products must
                    // be loaded. With a single loaded product, this get throws.
                    ProductDetails firstProduct2 = dynamicPaywallFragment12.productsToShow.get(1);
                    if (dynamicPaywallFragment12.productsToShow != null) {
                        PurchaseManager.INSTANCE.launchPurchaseFlow(dynamicPaywallFragment12.requireActivity(), firstProduct2);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}

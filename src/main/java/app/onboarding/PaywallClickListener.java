/*
 * Handles the paywall's button clicks, with actionId choosing the action. Id 0 steps through pages
 * and from page 3 on starts a purchase, and 1 dismisses. Ids 2 and 3 log an event and open the
 * privacy or terms address from the app config, and any other id starts a restore. The page lives
 * in the paywall's shared currentPage value and the products come from its skus list. The restore
 * branch shows a progress bar that RestoreResultHandler hides again when a restore status arrives.
 */
package app.onboarding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.ObservableValue;

import app.analytics.AnalyticsEvent;

import app.link.PurchaseManager;

import com.android.billingclient.api.ProductDetails;

import kotlin.jvm.internal.Intrinsics;

import menus.SubscriptionInfoMapper;

import settings.AppSettings;

import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class PaywallClickListener implements View.OnClickListener {
    public final int actionId;
    public final OnboardingPaywallFragment paywall;

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                // Pages 0 to 2 advance by one; page 3 or higher goes to the purchase branch
                // instead of advancing.
                int page = ((Number) paywall.currentPage.get()).intValue();
                if (page < 3) {
                    ObservableValue currentPage = paywall.currentPage;
                    currentPage.set(((Number) currentPage.get()).intValue() + 1);
                } else {
                    ArrayList<ProductDetails> products = paywall.skus;
                    // While skus is still null nothing is bought, and the click only reaches the
                    // page check below.
                    if (products != null) {
                        // A single product is bought directly, whatever the free-trial switch
                        // says.
                        if (products.size() == 1) {
                            androidx.fragment.app.FragmentActivity activity = paywall.requireActivity();
                            PurchaseManager.instance.launchPurchaseFlow(activity, paywall.skus.get(0));
                        } else {
                            CompoundButton freeTrialSwitch = paywall.freeTrialSwitch;
                            if (freeTrialSwitch == null) {
                                // The switch must be assigned before this branch runs; otherwise
                                // an UninitializedPropertyAccessException is thrown.
                                Intrinsics.throwUninitializedPropertyAccessException("productInfoFreeTrialSwitch");
                                throw null;
                            }
                            ProductDetails product;
                            if (freeTrialSwitch.isChecked()) {
                                // Prefer products with a trial offer; without any, fall back to ids containing "free"
                                boolean noneHasTrial = true;
                                for (ProductDetails candidate : paywall.skus) {
                                    if (SubscriptionInfoMapper.hasFreeTrial(candidate)) {
                                        noneHasTrial = false;
                                        break;
                                    }
                                }
                                ArrayList<ProductDetails> matching = new ArrayList<>();
                                if (noneHasTrial) {
                                    for (ProductDetails candidate : paywall.skus) {
                                        // The match is case-sensitive because ignoreCase is false,
                                        // so "pro_free_month" matches but "Free_month" does not.
                                        if (StringsKt.contains(candidate.getProductId(), "free", false)) {
                                            matching.add(candidate);
                                        }
                                    }
                                } else {
                                    for (ProductDetails candidate : paywall.skus) {
                                        if (SubscriptionInfoMapper.hasFreeTrial(candidate)) {
                                            matching.add(candidate);
                                        }
                                    }
                                }
                                // The first match in skus order is bought; get(0) needs at least
                                // one match.
                                product = matching.get(0);
                            } else {
                                // With the switch off, the first product without a trial offer is
                                // chosen.
                                ArrayList<ProductDetails> matching = new ArrayList<>();
                                for (ProductDetails candidate : paywall.skus) {
                                    if (!SubscriptionInfoMapper.hasFreeTrial(candidate)) {
                                        matching.add(candidate);
                                    }
                                }
                                product = matching.get(0);
                            }
                            PurchaseManager.instance.launchPurchaseFlow(paywall.requireActivity(), product);
                        }
                    }
                }
                // This check runs after the increment above, so a click on page 1 moves to page 2
                // and logs the final-page event. Clicks on page 3 never log it.
                if (((Number) paywall.currentPage.get()).intValue() == 2) {
                    ArrayList list = new ArrayList<>();
                    // Each analytics event runs on its own new thread, which is started and not
                    // joined, so the click handler does not wait for it.
                    new Thread(new AnalyticsEvent("subscription_onboarding_final_page", 0, null, list, null)).start();
                }
                break;
            }
            case 1:
                paywall.dismissByTag(null);
                break;
            case 2: {
                ArrayList list = new ArrayList<>();
                // The event is logged before the privacy address from the app config opens in the
                // paywall's web view; case 3 does the same for the terms.
                new Thread(new AnalyticsEvent("subscription_privacy", 0, null, list, null)).start();
                paywall.showWebView(AppSettings.INSTANCE.getConfig().getPrivacy());
                break;
            }
            case 3: {
                ArrayList list = new ArrayList<>();
                new Thread(new AnalyticsEvent("subscription_terms", 0, null, list, null)).start();
                paywall.showWebView(AppSettings.INSTANCE.getConfig().getTerms());
                break;
            }
            default: {
                TextView restoreButton = paywall.restoreText;
                if (restoreButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("restoreButton");
                    throw null;
                }
                // INVISIBLE keeps the restore text's layout space, so the surrounding layout does
                // not shift while the progress bar is shown.
                restoreButton.setVisibility(View.INVISIBLE);
                ProgressBar progressBar = paywall.restoreProgressBar;
                if (progressBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("restoreProgressBar");
                    throw null;
                }
                progressBar.setVisibility(View.VISIBLE);
                // RestoreResultHandler reverses these two visibility changes when it receives a
                // restore status.
                PurchaseManager.instance.restorePurchases();
                break;
            }
        }
    }

    /**
     * actionId selects the branch in onClick; every id outside 0 to 3 means restore.
     */
    public PaywallClickListener(OnboardingPaywallFragment paywall, int actionId) {
        this.actionId = actionId;
        this.paywall = paywall;
    }
}

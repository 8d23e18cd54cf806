/*
 * One click listener class serves several paywall controls, with the action index given at
 * construction choosing the behaviour in onClick. The actions cover closing (or the share-limit
 * dialog for the "share" source), restoring purchases, buying the chosen product, opening the
 * privacy or terms page with an analytics event, and picking the first or second product. The
 * product choice is written to the fragment's selectedProduct, which the purchase action reads as
 * an index into productsToShow.
 */
package app.paywall;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.analytics.AnalyticsEvent;
import app.link.PurchaseManager;
import kotlin.jvm.internal.Intrinsics;
import app.settings.AppSettings;

import com.android.billingclient.api.ProductDetails;
import com.torrator.scannerplus.pages.fragment.paywall.ClonePaywallFragment;

import java.util.ArrayList;

public final class PaywallClickListener implements View.OnClickListener {
    /**
     * 0 close, 1 restore, 2 purchase, 3 privacy page, 4 terms page, 5 choose the first product;
     * any other value chooses the second product.
     */
    public final int action;

    public final ClonePaywallFragment fragment;


    public PaywallClickListener(ClonePaywallFragment paywall, int action) {
        this.action = action;
        this.fragment = paywall;
    }

    // The action value tells which paywall control was clicked.
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                int i = ClonePaywallFragment.paywallFlags;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                String string = fragment.paywallSource;
                if (string == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paywallSource");
                    throw null;
                }
                // Same rule as PaywallBackCallback: a "share" source shows the share-limit dialog
                // instead of closing.
                if (Intrinsics.areEqual(string, "share")) {
                    fragment.showShareLimitDialog();
                    break;
                } else {
                    fragment.dismissByTag(null);
                    break;
                }
            }
            case 1: {
                int i = ClonePaywallFragment.paywallFlags;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                TextView textview = fragment.restoreButton;
                if (textview == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("restoreButton");
                    throw null;
                }
                // 4 is View.INVISIBLE, so the button keeps its space while the progress bar is
                // made visible (0). RestoreResultHandler reverses both once a restore result
                // arrives.
                textview.setVisibility(4);
                ProgressBar progressbar = fragment.restoreProgressBar;
                if (progressbar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("restoreProgressBar");
                    throw null;
                }
                progressbar.setVisibility(0);
                PurchaseManager.INSTANCE.restorePurchases();
                break;
            }
            case 2: {
                int i = ClonePaywallFragment.paywallFlags;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ArrayList<ProductDetails> arrayList = fragment.productsToShow;
                // With no products loaded yet, the click does nothing. Actions 5 and default store
                // 0 or 1 in selectedProduct, so choosing the second product needs at least two
                // loaded entries, or get throws IndexOutOfBoundsException.
                if (arrayList != null) {
                    ProductDetails sk = arrayList.get(((Number) fragment.selectedProduct.get()).intValue());
                    Intrinsics.checkNotNullExpressionValue(sk, "productsToShow!![chosenProductObservable.get()]");
                    PurchaseManager.INSTANCE.launchPurchaseFlow(fragment.requireActivity(),
                            sk);
                }
                break;
            }
            case 3: {
                int i = ClonePaywallFragment.paywallFlags;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ArrayList arrayList = new ArrayList<>();
                // The analytics event runs on a new thread of its own, so the click returns
                // without waiting for it.
                new Thread(new AnalyticsEvent("subscription_privacy", 0, null, arrayList, null)).start();
                // The page address comes from the app config at click time, so a config change
                // takes effect on the next click.
                fragment.showWebView(AppSettings.INSTANCE.getConfig().getPrivacy());
                break;
            }
            case 4: {
                int i = ClonePaywallFragment.paywallFlags;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ArrayList arrayList = new ArrayList<>();
                new Thread(new AnalyticsEvent("subscription_terms", 0, null, arrayList, null)).start();
                fragment.showWebView(AppSettings.INSTANCE.getConfig().getTerms());
                break;
            }
            case 5: {
                int i = ClonePaywallFragment.paywallFlags;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Only the stored index changes here; ProductSelectionUpdater reads this value to
                // restyle the two radio buttons.
                fragment.selectedProduct.set(0);
                break;
            }
            default: {
                int i = ClonePaywallFragment.paywallFlags;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.selectedProduct.set(1);
                break;
            }
        }
    }
}

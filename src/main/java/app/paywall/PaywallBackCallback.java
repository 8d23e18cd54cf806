/*
 * Back-press handler for the paywall, registered as enabled so it receives every back press. When
 * the fragment's shouldAutoSelect is true, it shows the share-limit dialog for the "share" source
 * and dismisses the fragment otherwise. When shouldAutoSelect is false, the press is taken and
 * nothing happens.
 */
package app.paywall;

import com.torrator.scannerplus.pages.fragment.paywall.ClonePaywallFragment;

import kotlin.jvm.internal.Intrinsics;

public final class PaywallBackCallback extends androidx.activity.OnBackPressedCallback {

    public final ClonePaywallFragment fragment;

    public PaywallBackCallback(final ClonePaywallFragment paywall) {
        super(true);
        this.fragment = paywall;
    }

    @Override
    public void handleOnBackPressed() {
        if (fragment.shouldAutoSelect) {
            String string = fragment.paywallSource;
            if (string == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paywallSource");
                throw null;
            }
            if (Intrinsics.areEqual(string, "share")) {
                fragment.showShareLimitDialog();
            }
            else {
                fragment.dismissByTag(null);
            }
        }
    }
}

/*
 * Handles the system back press on the paywall, and it is registered already enabled through
 * super(true). While the fragment's enabled flag is false it does nothing. It shows the
 * share-limit dialog when the paywall was opened from "share", and otherwise dismisses the
 * fragment.
 */
package app.paywall;

import androidx.activity.OnBackPressedCallback;

import com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment;

import kotlin.jvm.internal.Intrinsics;

public final class BackPressedCallback extends OnBackPressedCallback {
    public final DynamicPaywallFragment fragment;

    public BackPressedCallback(DynamicPaywallFragment dynamicPaywallFragment) {
        super(true);
        this.fragment = dynamicPaywallFragment;
    }

    @Override
    public void handleOnBackPressed() {
        if (this.fragment.enabled) {
            String str = this.fragment.paywallSource;
            if (str != null) {
                if (Intrinsics.areEqual(str, "share")) {
                    this.fragment.showShareLimitDialog();
                } else {
                    this.fragment.dismissByTag((String) null);
                }
            } else {
                // paywallSource is a late-initialised property, so a back press before it is set
                // throws rather than picking a branch.
                Intrinsics.throwUninitializedPropertyAccessException("paywallSource");
                throw null;
            }
        }
    }
}

/*
 * Back-press handler for the onboarding paywall; while enabled it consumes back presses,
 * dismissing the paywall when firstLaunch is true and ignoring the press otherwise.
 */
package app.onboarding;

import androidx.activity.OnBackPressedCallback;

import app.edit.model.HostFragment;

public final class PaywallBackCallback extends OnBackPressedCallback {
    public final OnboardingPaywallFragment paywall;

    @Override
    public void handleOnBackPressed() {
        if (this.paywall.firstLaunch) {
            this.paywall.dismissByTag(null);
        }
    }

    public PaywallBackCallback(OnboardingPaywallFragment paywall) {
        super(true);
        this.paywall = paywall;
    }
}

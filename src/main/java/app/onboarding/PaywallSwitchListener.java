/*
 * Listener for a switch that ignores the new checked state and only writes the paywall's current
 * page back to itself, so the page number never changes here.
 */
package app.onboarding;

import android.widget.CompoundButton;

import androidx.appcompat.widget.ObservableValue;

public final class PaywallSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final OnboardingPaywallFragment paywall;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Re-post the current page so its observers refresh the shown products
        ObservableValue currentPage = paywall.currentPage;
        currentPage.set(currentPage.get());
    }

    public PaywallSwitchListener(OnboardingPaywallFragment paywall) {
        this.paywall = paywall;
    }
}

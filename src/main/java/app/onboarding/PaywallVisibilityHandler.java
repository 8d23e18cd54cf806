/*
 * Kotlin one-argument callback taking a Boolean. A null value is ignored; otherwise the value
 * becomes the paywall's firstLaunch flag, which PaywallBackCallback reads, and enables or disables
 * the paywall's whole view tree.
 */
package app.onboarding;

import app.prefs.ViewUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class PaywallVisibilityHandler extends Lambda implements Function1 {
    public final OnboardingPaywallFragment paywall;

    @Override
    public Object invoke(Object p1) {
        return invoke((Boolean) p1);
    }

    public PaywallVisibilityHandler(OnboardingPaywallFragment paywall) {
        super(1);
        this.paywall = paywall;
    }

    public Unit invoke(Boolean it) {
        if (it != null) {
            boolean bool = it;
            this.paywall.firstLaunch = bool;
            ViewUtils.setEnabledRecursive(this.paywall.requireView(), bool);
        }
        return Unit.INSTANCE;
    }
}

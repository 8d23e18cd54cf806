/*
 * Kotlin lambda that copies a Boolean into the fragment. It stores the value in shouldAutoSelect,
 * which PaywallBackCallback consults, and enables or disables the whole fragment view tree to
 * match. A null argument leaves both unchanged, and requireView throws IllegalStateException if
 * the fragment has no view.
 */
package app.paywall;

import app.prefs.ViewUtils;

import com.torrator.scannerplus.pages.fragment.paywall.ClonePaywallFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class PaywallToggleHandler extends Lambda implements Function1 {

    public final ClonePaywallFragment fragment;

    public PaywallToggleHandler(ClonePaywallFragment paywall) {
        super(1);
        this.fragment = paywall;
    }

    @Override
    public Object invoke(Object bool) {
        Object data = bool;
        if (data != null) {
            fragment.shouldAutoSelect = (Boolean) data;
            ViewUtils.setEnabledRecursive(fragment.requireView(),
                    (Boolean)data);
        }
        return Unit.INSTANCE;
    }
}

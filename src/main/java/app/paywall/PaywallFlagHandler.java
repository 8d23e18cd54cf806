/*
 * Mirrors a nullable Boolean into the fragment. It stores the value in the enabled field that
 * BackPressedCallback checks, and enables or disables the fragment's whole view tree. A null value
 * leaves both unchanged.
 */
package app.paywall;

import com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment;

import app.prefs.ViewUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PaywallFlagHandler extends Lambda implements Function1 {
    public final DynamicPaywallFragment fragment;

    public PaywallFlagHandler(DynamicPaywallFragment dynamicPaywallFragment) {
        super(1);
        this.fragment = dynamicPaywallFragment;
    }

    @Override
    public Object invoke(Object it) {
        Boolean enabled = (Boolean) it;
        if (enabled != null) {
            this.fragment.enabled = enabled.booleanValue();
            ViewUtils.setEnabledRecursive(this.fragment.requireView(), enabled.booleanValue());
        }
        return Unit.INSTANCE;
    }
}

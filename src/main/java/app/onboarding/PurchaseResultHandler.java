/*
 * Handles a purchase result pair made of a success flag and a product id. Only a true flag acts.
 * It calls popToRoot on the paywall's communicator and shows a non-cancelable success dialog with
 * texts from RemoteConfig. It then resets the shared purchase result and logs a purchase event
 * tagged with the paywall's source and the product id. A false flag returns without doing
 * anything.
 */
package app.onboarding;


import app.analytics.AnalyticsEvent;

import app.camera.DialogClickListener;
import app.config.EventProperty;
import app.config.PropertyValue;
import app.link.PurchaseManager;
import app.link.RemoteConfig;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Lambda;

import kotlin.Pair;
import kotlin.Unit;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

public final class PurchaseResultHandler extends Lambda implements Function1 {
    public final OnboardingPaywallFragment paywall;

    @Override
    public Object invoke(Object p1) {
        return invoke((Pair<Boolean, String>) p1);
    }

    public PurchaseResultHandler(OnboardingPaywallFragment paywall) {
        super(1);
        this.paywall = paywall;
    }

    public Unit invoke(final Pair<Boolean, String> pair) {
        if (pair.getFirst()) {
            final OnboardingPaywallFragment fragment = this.paywall;
            fragment.getCommunicator().popToRoot();
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
            builder.setTitle(RemoteConfig.getText("subscription_success_alert_dialog_title"));
            builder.setMessage(RemoteConfig.getText("subscription_success_alert_dialog_description"));
            // Not cancelable, so back presses and outside taps do not close the dialog.
            builder.setCancelable(false);
            builder.setPositiveButton(RemoteConfig.getText("subscription_success_alert_dialog_positive_text"), new DialogClickListener(fragment, 1));
            builder.show();
            // Writing (false, null) back leaves a value this handler ignores, so receiving it
            // again does not repeat the dialog or the event.
            PurchaseManager.purchaseResult.setValue(new Pair<>(Boolean.FALSE, null));
            final String source = fragment.paywallSource;
            // This check runs after the dialog and the reset, so an unset paywallSource throws
            // only once those have happened, and no purchase event is logged.
            if (source == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paywallSource");
                throw null;
            }
            final EventProperty[] array = { new EventProperty("Source", new PropertyValue(source, null, null)), new EventProperty("ProductIdentifier", new PropertyValue((String) pair.getSecond(), null, null)) };
            final ArrayList list = CollectionsKt.arrayListOf(array);
            final ArrayList list2 = new ArrayList<>();
            new Thread(new AnalyticsEvent("purchase", 0, null, list2, list)).start();
        }
        return Unit.INSTANCE;
    }
}

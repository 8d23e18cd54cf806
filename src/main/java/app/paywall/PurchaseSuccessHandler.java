/*
 * Reacts to a purchase result pair whose first element tells whether the purchase succeeded and
 * whose second is the product identifier. On success it calls popToRoot and shows a non-cancelable
 * success dialog with texts from RemoteConfig. It then resets PurchaseManager.purchaseResult to
 * (false, null) and sends a "purchase" analytics event carrying the paywall source and product id.
 * A false first element does nothing.
 */
package app.paywall;


import app.camera.DialogClickListener;
import app.config.EventProperty;
import app.config.PropertyValue;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.link.PurchaseManager;
import app.link.RemoteConfig;

import com.torrator.scannerplus.pages.fragment.paywall.ClonePaywallFragment;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.Unit;

import app.analytics.AnalyticsEvent;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class PurchaseSuccessHandler extends Lambda implements Function1 {

    public final ClonePaywallFragment fragment;


    public PurchaseSuccessHandler(ClonePaywallFragment paywall) {
        super(1);
        this.fragment = paywall;
    }

    @Override
    public Object invoke(Object o) {
        Pair pair = (Pair) o;
        if ((Boolean) pair.getFirst()) {
            fragment.getCommunicator().popToRoot();
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext());
            RemoteConfig instance = RemoteConfig.INSTANCE;
            String fetchedText = RemoteConfig.getText("subscription_success_alert_dialog_title");
            builder.setTitle(fetchedText);
            String description = RemoteConfig.getText("subscription_success_alert_dialog_description");
            builder.setMessage(description);
            // With cancel disabled, the dialog closes only through its positive button, handled by
            // a DialogClickListener built with argument 2.
            builder.setCancelable(false);
            String positiveText = RemoteConfig.getText("subscription_success_alert_dialog_positive_text");
            DialogClickListener listener = new DialogClickListener(fragment, 2);
            builder.setPositiveButton(positiveText, listener);
            builder.show();
            PurchaseManager manager = PurchaseManager.INSTANCE;
            // If this handler is invoked with the reset value, it takes the false branch, so the
            // dialog and the event come only from a real success result.
            PurchaseManager.purchaseResult.setValue(new Pair<>(Boolean.FALSE, null));

            String string = fragment.paywallSource;
            if (string == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paywallSource");
                throw null;
            }

            PropertyValue paywall =
                    new PropertyValue(string, null, null);
            String identifier = (String) pair.getSecond();
            PropertyValue productId =
                    new PropertyValue(identifier,  null, null);

            // Two properties, Source and ProductIdentifier, each wrap a string in a PropertyValue
            // with its other two fields null; a null product id is passed through as is.
            ArrayList<EventProperty> properties =
                    CollectionsKt.arrayListOf(new EventProperty[] { new EventProperty("Source", paywall),
                                    new EventProperty("ProductIdentifier", productId)
                            }
                            );

            ArrayList events =
                    new ArrayList<>();

            // Sent on a new thread, as with the other paywall analytics events, so the handler
            // returns without waiting for it.
            new Thread(new AnalyticsEvent("purchase",
                    0, null, events,
                    properties)).start();
        }
        return Unit.INSTANCE;
    }
}

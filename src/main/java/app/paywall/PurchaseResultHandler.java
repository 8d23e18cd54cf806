/*
 * Reacts to a purchase result, given as a Pair of a success flag and a product identifier, and
 * ignores a false flag. On success it pops navigation to the root and shows a non-cancelable
 * success dialog using remote-config texts. It then resets PurchaseManager.purchaseResult and logs
 * a "purchase" analytics event, carrying the paywall source and product identifier, on a
 * background thread.
 */
package app.paywall;

import com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.analytics.AnalyticsEvent;
import app.camera.DialogClickListener;
import app.config.EventProperty;
import app.config.PropertyValue;
import app.link.PurchaseManager;
import app.link.RemoteConfig;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.Unit;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PurchaseResultHandler extends Lambda implements Function1 {
    public final DynamicPaywallFragment fragment;

    public PurchaseResultHandler(DynamicPaywallFragment dynamicPaywallFragment) {
        super(1);
        this.fragment = dynamicPaywallFragment;
    }

    @Override
    public Object invoke(Object it) {
        Pair pair = (Pair) it;
        // Unboxing assumes the first element is a non-null Boolean; a null there would throw
        // NullPointerException.
        if (((Boolean) pair.getFirst()).booleanValue()) {
            this.fragment.getCommunicator().popToRoot();
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this.fragment.requireContext());
            dialogBuilder.setTitle(RemoteConfig.getText("subscription_success_alert_dialog_title")).setMessage(RemoteConfig.getText("subscription_success_alert_dialog_description")).setCancelable(false).setPositiveButton(RemoteConfig.getText("subscription_success_alert_dialog_positive_text"), new DialogClickListener(this.fragment, 3));
            dialogBuilder.show();
            // Resetting to (false, null) means that if this value is delivered again, the false
            // flag makes the handler skip the dialog and the logging.
            PurchaseManager.purchaseResult.setValue(new Pair(Boolean.FALSE, null));
            EventProperty[] eventPropertyArr = new EventProperty[2];
            String str = this.fragment.paywallSource;
            // If paywallSource is still unset, the late-init check throws here, after the dialog
            // has already been shown and the result reset.
            if (str != null) {
                eventPropertyArr[0] = new EventProperty("Source", new PropertyValue(str, null, null));
                String str2 = (String) pair.getSecond();
                eventPropertyArr[1] = new EventProperty("ProductIdentifier", new PropertyValue(str2, null, null));
                ArrayList properties = CollectionsKt.arrayListOf(eventPropertyArr);
                new Thread(new AnalyticsEvent("purchase", 0, null, new ArrayList<>(), properties)).start();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("paywallSource");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }
}

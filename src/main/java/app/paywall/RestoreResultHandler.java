/*
 * Handles the outcome of a purchase restore. A null result is ignored; otherwise the progress bar
 * is hidden and the restore button shown again. True dismisses the paywall. False logs a
 * "no_active_subscription_were_found" event and shows a non-cancelable alert with remotely
 * configured texts. Finally PurchaseManager.restoreStatus is set back to null, which this handler
 * ignores on a later call.
 */
package app.paywall;

import android.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.edit.model.HostFragment;
import app.link.PurchaseManager;
import app.link.RemoteConfig;
import app.ocr.DismissClickListener;

import com.torrator.scannerplus.pages.fragment.paywall.ClonePaywallFragment;

import java.util.ArrayList;

import app.analytics.AnalyticsEvent;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class RestoreResultHandler extends Lambda implements Function1 {

    public final ClonePaywallFragment fragment;

    public RestoreResultHandler(ClonePaywallFragment paywall) {
        super(1);
        this.fragment = paywall;
    }

    @Override
    public Object invoke(Object bool) {
        Boolean b2 = (Boolean) bool;
        if (b2 != null) {
            ProgressBar progressbar = fragment.restoreProgressBar;
            if (progressbar == null) {
                Intrinsics.throwUninitializedPropertyAccessException("restoreProgressBar");
                throw null;
            }
            // 8 is View.GONE and 0 is View.VISIBLE; together they undo the INVISIBLE and VISIBLE
            // pair set by the restore action in PaywallClickListener.
            progressbar.setVisibility(8);
            TextView textview = fragment.restoreButton;
            if (textview == null) {
                Intrinsics.throwUninitializedPropertyAccessException("restoreButton");
                throw null;
            }
            textview.setVisibility(0);
            if (b2) {
                fragment.dismissByTag(null);
            }
            else {
                ArrayList arrayList = new ArrayList<>();
                new Thread(new AnalyticsEvent("no_active_subscription_were_found", 0, null, arrayList, null)).start();
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                RemoteConfig instance = RemoteConfig.INSTANCE;
                // With cancel disabled, the single button using
                // DismissClickListener.DISMISS_CASE_2 is the only way to close this alert.
                builder.setMessage(RemoteConfig.getText("store_receipt_verifier_error_no_active_subscription"))
                        .setCancelable(false)
                        .setPositiveButton(RemoteConfig.getText("subscription_no_active_ok"), DismissClickListener.DISMISS_CASE_2);
                builder.create().show();
            }
            PurchaseManager manager = PurchaseManager.INSTANCE;
            // Clearing the shared status after handling means a following null delivery falls into
            // the ignored branch.
            PurchaseManager.restoreStatus.setValue(null);
        }
        return Unit.INSTANCE;
    }
}

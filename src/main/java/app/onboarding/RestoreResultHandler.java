/*
 * Handles the restore status, a Boolean where null means there is nothing to handle. For a value
 * it hides the progress bar and shows the restore text again, undoing what the restore click in
 * PaywallClickListener did. It then dismisses the paywall when the value is true, or logs an event
 * and shows a non-cancelable notice when it is false. In both cases it clears
 * PurchaseManager.restoreStatus to null afterwards.
 */
package app.onboarding;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.analytics.AnalyticsEvent;

import app.edit.model.HostFragment;
import app.link.PurchaseManager;
import app.link.RemoteConfig;
import app.ocr.DismissClickListener;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import java.util.ArrayList;

public final class RestoreResultHandler extends Lambda implements Function1 {
    public final OnboardingPaywallFragment paywall;

    @Override
    public Object invoke(Object p1) {
        return invoke((Boolean) p1);
    }

    public RestoreResultHandler(OnboardingPaywallFragment paywall) {
        super(1);
        this.paywall = paywall;
    }

    public Unit invoke(final Boolean it) {
        if (it != null) {
            final Boolean isPurchased = it;
            ProgressBar progressBar = this.paywall.restoreProgressBar;
            if (progressBar != null) {
                // GONE, unlike the INVISIBLE that the click used for the text, also frees the
                // bar's layout space.
                progressBar.setVisibility(View.GONE);
                final TextView restoreButton = this.paywall.restoreText;
                if (restoreButton != null) {
                    restoreButton.setVisibility(View.VISIBLE);
                    if (isPurchased) {
                        this.paywall.dismissByTag(null);
                    }
                    else if (!isPurchased) {
                        ArrayList arrayList = new ArrayList<>();
                        new Thread(new AnalyticsEvent("no_active_subscription_were_found", 0, null, arrayList, null)).start();
                        new AlertDialog.Builder(this.paywall.requireContext()).setMessage(RemoteConfig.getText("store_receipt_verifier_error_no_active_subscription")).setCancelable(false).setPositiveButton(RemoteConfig.getText("subscription_no_active_ok"), DismissClickListener.DISMISS_CASE_1).create().show();
                    }
                    // Clearing to null leaves a value this handler skips, so the same result is
                    // not handled twice. This step runs only when both views are assigned.
                    PurchaseManager.restoreStatus.setValue(null);
                }
                else {
                    // Both views must be assigned before a status arrives; a missing one throws,
                    // and restoreStatus is left unchanged.
                    Intrinsics.throwUninitializedPropertyAccessException("restoreButton");
                    throw null;
                }
            }
            else {
                Intrinsics.throwUninitializedPropertyAccessException("restoreProgressBar");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }
}

/*
 * Handles a restore check result given as a nullable Boolean. A non-null value brings the content
 * back and hides the progress view that the restore button showed. It then either dismisses the
 * paywall when a subscription is active, or logs an event and shows a non-cancelable dialog saying
 * none was found. Null values are ignored, so the final reset of restoreStatus to null does not
 * run the handler again.
 */
package app.paywall;

import android.app.AlertDialog;
import android.view.View;

import app.analytics.AnalyticsEvent;
import app.edit.model.HostFragment;
import app.link.PurchaseManager;
import app.link.RemoteConfig;
import app.ocr.DismissClickListener;
import com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment;
import binding.DynamicPaywallBinding;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SubscriptionVerifiedHandler extends Lambda implements Function1 {
    public final DynamicPaywallFragment fragment;

    public SubscriptionVerifiedHandler(DynamicPaywallFragment dynamicPaywallFragment) {
        super(1);
        this.fragment = dynamicPaywallFragment;
    }

    @Override
    public Object invoke(Object it) {
        Boolean isActiveSubscription = (Boolean) it;
        if (isActiveSubscription != null) {
            DynamicPaywallBinding binding = this.fragment.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.contentView.setVisibility(View.VISIBLE);
            binding.progressView.setVisibility(View.GONE);
            if (isActiveSubscription.booleanValue()) {
                // dismissByTag(null) is the same dismissal the back handler uses when the source
                // is not "share".
                this.fragment.dismissByTag(null);
            } else {
                new Thread(new AnalyticsEvent("no_active_subscription_were_found", 0, null, new ArrayList<>(), null)).start();
                AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.requireContext());
                builder.setMessage(RemoteConfig.getText("store_receipt_verifier_error_no_active_subscription")).setCancelable(false).setPositiveButton(RemoteConfig.getText("subscription_no_active_ok"), DismissClickListener.DISMISS_CASE_0);
                builder.create().show();
            }
            PurchaseManager.restoreStatus.setValue(null);
        }
        return Unit.INSTANCE;
    }
}

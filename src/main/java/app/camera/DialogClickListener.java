/*
 * Handles a dialog button for one of four targets chosen by kind. Kind 0 cancels the camera's scan
 * mode change alert, and kinds 1 to 3 run the same cancel sequence on three paywall fragment
 * types. A kind outside 0 to 3 matches no case, and the click does nothing.
 */
package app.camera;

import android.content.DialogInterface;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;
import com.torrator.scannerplus.pages.fragment.paywall.ClonePaywallFragment;
import com.torrator.scannerplus.pages.fragment.paywall.DynamicPaywallFragment;

import analytics.AnalyticsEvent;
import app.link.PurchaseManager;
import app.onboarding.OnboardingPaywallFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

// One listener class shared by several dialogs; kind selects which one the click belongs to.
public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Cast by kind to CameraFragment, OnboardingPaywallFragment, ClonePaywallFragment or
     * DynamicPaywallFragment. A mismatched type throws ClassCastException in onClick.
     */
    public final Object target;
    public final int kind;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                CameraFragment cameraFragment = (CameraFragment) target;
                Intrinsics.checkNotNullParameter(cameraFragment, "this$0");
                new Thread(new AnalyticsEvent("camera_scan_mode_change_alert_cancel_click", 0, null, new ArrayList<>(), null)).start();
                // Cancelling resets the selected mode to position 1 instead of moving the pager.
                // It also marks the camera view model finished when that model exists.
                cameraFragment.selectedModePosition = 1;
                dialog.dismiss();
                cameraFragment.modeChangeAlertBuilder = null;
                CameraViewModel cameraViewModel = cameraFragment.cameraViewModel;
                if (cameraViewModel != null) {
                    cameraViewModel.isFinished = true;
                }
                return;
            case 1:
                OnboardingPaywallFragment onboardingPaywallFragment = (OnboardingPaywallFragment) target;
                int onboardingState = OnboardingPaywallFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(onboardingPaywallFragment, "this$0");
                dialog.dismiss();
                // The order is: dismiss the dialog, cancel the purchase flow, finish the fragment
                // with no result, then read the paywall source. If the source is unset,
                // UninitializedPropertyAccessException is thrown after the fragment has already
                // finished.
                onboardingPaywallFragment.getPurchaseFlow().cancel();
                onboardingPaywallFragment.finishWith(null);
                PurchaseManager purchaseManager1 = PurchaseManager.instance;
                String onboardingSource = onboardingPaywallFragment.paywallSource;
                if (onboardingSource == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paywallSource");
                    throw null;
                }
                // postValue hands the source to the purchaseError LiveData asynchronously.
                // Observers receive it on the main thread, and if several posts happen before
                // that, only the last is delivered.
                PurchaseManager.purchaseError.postValue(onboardingSource);
                return;
            case 2:
                ClonePaywallFragment clonePaywallFragment = (ClonePaywallFragment) target;
                int cloneState = ClonePaywallFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(clonePaywallFragment, "this$0");
                dialog.dismiss();
                // Same sequence as kind 1, for the clone paywall.
                clonePaywallFragment.getPurchaseFlow().cancel();
                clonePaywallFragment.finishWith(null);
                PurchaseManager purchaseManager2 = PurchaseManager.instance;
                String cloneSource = clonePaywallFragment.paywallSource;
                if (cloneSource == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paywallSource");
                    throw null;
                }
                PurchaseManager.purchaseError.postValue(cloneSource);
                return;
            case 3:
                DynamicPaywallFragment dynamicPaywallFragment = (DynamicPaywallFragment) target;
                int dynamicIndex = DynamicPaywallFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(dynamicPaywallFragment, "this$0");
                dialog.dismiss();
                // Same sequence again for the dynamic paywall; the three paywall branches differ
                // only in fragment type.
                dynamicPaywallFragment.getPurchaseFlow().cancel();
                dynamicPaywallFragment.finishWith(null);
                PurchaseManager purchaseManager3 = PurchaseManager.instance;
                String dynamicSource = dynamicPaywallFragment.paywallSource;
                if (dynamicSource == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paywallSource");
                    throw null;
                }
                PurchaseManager.purchaseError.postValue(dynamicSource);
                return;
        }
    }
}

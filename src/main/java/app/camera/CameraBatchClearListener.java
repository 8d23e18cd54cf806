/*
 * Positive-button handler for the scan mode change alert. It logs the confirm, then discards the
 * pending captures, their corner points and the document's page images, and finally switches the
 * pager to the mode at position. The camera view model may be null, and the clearing is then
 * skipped. A missing document view model or view pager makes it throw.
 */
package app.camera;

import android.content.DialogInterface;
import android.graphics.PointF;

import androidx.viewpager.widget.ViewPager;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;

import analytics.AnalyticsEvent;
import app.edit.pages.DocumentViewModel;

import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class CameraBatchClearListener implements DialogInterface.OnClickListener {

    public final CameraFragment fragment;
    public final int position;

    public CameraBatchClearListener(CameraFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CameraFragment fragment = this.fragment;
        int position = this.position;
        CameraFragment.Companion companion = CameraFragment.Companion;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        new Thread(new AnalyticsEvent("camera_scan_mode_change_alert_confirm_click", 0, null, new ArrayList<>(), null)).start();
        // Changing the scan mode drops everything captured so far.
        CameraViewModel cameraViewModel = fragment.cameraViewModel;
        ArrayList capturedImages;
        // The list or its owner may be null; in that case clearing is skipped rather than failing.
        if (cameraViewModel != null && (capturedImages = cameraViewModel.pendingImages) != null) {
            capturedImages.clear();
        }
        CameraViewModel cameraViewModel2 = fragment.cameraViewModel;
        ArrayList<Map<Integer, PointF>> arrayList = cameraViewModel2 != null ? cameraViewModel2.pendingPoints : null;
        if (arrayList != null) {
            arrayList.clear();
        }
        DocumentViewModel documentViewModel = fragment.baseEditViewModel;
        if (documentViewModel != null) {
            // The page list is cleared in place inside the LiveData's current value. No new value
            // is set here, so this step does not notify observers.
            ArrayList arrayList2 = (ArrayList) documentViewModel.getPageImages().getValue();
            if (arrayList2 != null) {
                arrayList2.clear();
            }
            fragment.selectedModePosition = position;
            ViewPager viewPager = fragment.cameraViewPager;
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
                // The dialog is dismissed and the builder reference dropped only after a
                // successful mode switch.
                dialog.dismiss();
                fragment.modeChangeAlertBuilder = null;
                return;
            }
            // This is reached only when the view pager is unset. By then every capture list is
            // already cleared and the new mode stored.
            Intrinsics.throwUninitializedPropertyAccessException("cameraViewPager");
        } else {
            // Without a document view model the method throws after the camera lists are cleared
            // but before the mode changes.
            Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
        }
    }
}

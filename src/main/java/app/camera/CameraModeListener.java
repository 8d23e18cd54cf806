/*
 * Reconfigures the shared CameraFragment whenever the camera-mode pager settles on a new page.
 * Each call first drops the QR popup and any scan result. It then checks the fragment's
 * selectedModePosition, which still holds the mode being left: leaving ID card mode discards
 * pending captures, and leaving documents mode with pending pages pulls the pager back and asks
 * for confirmation instead of switching. Otherwise it adjusts frames, controls and the camera's
 * frame processor for the new mode, logs a "camera_mode" analytics event on a background thread
 * and records the new position. The fragment's view model may be null, so most accesses to it are
 * guarded.
 */
package app.camera;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import analytics.AnalyticsEvent;
import app.prefs.ViewUtils;
import app.barcode.BarcodeProcessor;
import kotlin.collections.CollectionsKt;
import app.link.RemoteConfig;
import app.detection.ProminentObjectProcessor;
import kotlin.jvm.internal.Intrinsics;
import com.torrator.scannerplus.camera.CameraHolder;
import app.config.EventProperty;
import app.config.PropertyValue;

public final class CameraModeListener implements ViewPager.OnPageChangeListener {
    public final CameraFragment cameraFragment;
    /**
     * Pager this listener drives back to page 1 when a documents batch must be confirmed before
     * switching.
     */
    public final ViewPager cameraPager;

    public CameraModeListener(CameraFragment cameraFragment, ViewPager cameraPager) {
        this.cameraFragment = cameraFragment;
        this.cameraPager = cameraPager;
    }

    @Override
    public void onPageSelected(int p) {
        MutableLiveData<?> detectedResultLiveData;

        // Clearing scanResult as well as hiding the popup keeps a result from the old mode from
        // carrying into the new one.
        cameraFragment.qrResultPopUp.setVisibility(View.GONE);
        MutableLiveData<?> scanResultData = cameraFragment.cameraViewModel != null ? cameraFragment.cameraViewModel.scanResult : null;
        if (scanResultData != null) {
            scanResultData.setValue(null);
        }

        // Page 2 is the QR mode; resetScanState runs for every other target page.
        if (p != 2) {
            cameraFragment.resetScanState();
        }

        // Leaving ID card mode (previous position 0) discards captured images together with their
        // corner-point maps, so the two lists stay the same length, and hides the done button. For
        // example, one captured ID side followed by a swipe to QR leaves both lists empty.
        if (cameraFragment.selectedModePosition == 0) {
            Collection pendingImages = cameraFragment.cameraViewModel != null ? cameraFragment.cameraViewModel.pendingImages : null;
            // Fails fast with an exception when the view model or its list is null, so this path
            // needs a live view model even though the clears below guard for null again.
            Intrinsics.checkNotNull(pendingImages);

            if (!pendingImages.isEmpty()) {
                if (cameraFragment.cameraViewModel != null) {
                    ArrayList pendingImages2 = cameraFragment.cameraViewModel.pendingImages;
                    if (pendingImages2 != null) {
                        pendingImages2.clear();
                    }
                }
                if (cameraFragment.cameraViewModel != null) {
                    ArrayList<Map<Integer, PointF>> pendingPoints = cameraFragment.cameraViewModel.pendingPoints;
                    if (pendingPoints != null) {
                        pendingPoints.clear();
                    }
                }
                cameraFragment.doneLayout.setVisibility(View.GONE);
            }
        }

        // Leaving documents mode (previous position 1) with pending pages refuses the switch for
        // now. The position is set to -1 first, so the setCurrentItem(1) below, which makes the
        // pager report page 1 as selected again, passes neither previous-mode check and runs the
        // documents setup as usual.
        if (cameraFragment.selectedModePosition == 1) {
            Collection pendingImages = cameraFragment.cameraViewModel != null ? cameraFragment.cameraViewModel.pendingImages : null;
            Intrinsics.checkNotNull(pendingImages);

            if (!pendingImages.isEmpty()) {
                cameraFragment.selectedModePosition = -1;
                cameraPager.setCurrentItem(1);

                // While modeChangeAlertBuilder is set, no further dialog is built: the pager is
                // still pulled back to page 1 and the method returns without logging a mode event
                // or updating the position.
                if (cameraFragment.modeChangeAlertBuilder == null) {
                    ArrayList tracks = new ArrayList();
                    AnalyticsEvent trackAnalyticsEvent = new AnalyticsEvent("camera_scan_mode_change_alert_will_show", 0, null, tracks, null);
                    // AnalyticsEvent runs as a Runnable on its own thread, off the thread that
                    // delivers page callbacks.
                    new Thread(trackAnalyticsEvent).start();

                    Context context = cameraFragment.requireContext();
                    MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(context);

                    RemoteConfig remoteConfig = RemoteConfig.INSTANCE;
                    String title = RemoteConfig.getText("scan_mode_change_alert_title");
                    alertDialog.setTitle(title);
                    String text = RemoteConfig.getText("scan_mode_change_alert_message");
                    alertDialog.setMessage(text);
                    // Not cancelable, so the dialog only closes through one of its two buttons.
                    alertDialog.setCancelable(false);
                    String cancelButtonTitle = RemoteConfig.getText("scan_mode_change_alert_cancel_title");
                    DialogClickListener dialogClickListener = new DialogClickListener(cameraFragment, 0);
                    alertDialog.setNegativeButton(cancelButtonTitle, dialogClickListener);
                    String positiveButtonTitle = RemoteConfig.getText("scan_mode_change_alert_confirm_title");
                    // The confirm handler is given p, the page the user originally swiped to, not
                    // page 1.
                    CameraBatchClearListener cameraBatchClearListener = new CameraBatchClearListener(cameraFragment, p);
                    alertDialog.setPositiveButton(positiveButtonTitle, cameraBatchClearListener);
                    // Stored before show() so a page change while the dialog is up finds it set
                    // and builds no duplicate.
                    cameraFragment.modeChangeAlertBuilder = alertDialog;
                    alertDialog.show();
                    return;
                }
                return;
            }
        }
        CameraFragment thisCameraFragment = cameraFragment;
        // Label for the analytics event; for a p outside 0..2 no case runs, the label stays empty,
        // and the event and position update still happen.
        String string = "";

        switch (p) {

            // ID card mode hides the QR frame and detection overlay, shows the front/back label,
            // clears the finished and paused flags and any detected result, and dims capture
            // controls to 0.3 alpha.
            case 0:
                string = "idCard";

                cameraFragment.qrFrame.setVisibility(View.GONE);
                cameraFragment.graphicOverlay.setVisibility(View.GONE);
                cameraFragment.idCardFrontBackText.setVisibility(View.VISIBLE);

                RemoteConfig remoteConfig = RemoteConfig.INSTANCE;
                String idCardTitle = RemoteConfig.getText("scan_id_card_front_page_name");
                TextView textView2 = cameraFragment.idCardFrontBackText;
                textView2.setText(idCardTitle);

                if (cameraFragment.cameraViewModel != null) {
                    cameraFragment.cameraViewModel.isFinished = false;
                }

                if (cameraFragment.cameraViewModel != null) {
                    cameraFragment.cameraViewModel.isPaused = false;
                }

                if (cameraFragment.cameraViewModel != null) {
                    detectedResultLiveData = cameraFragment.cameraViewModel.detectedResult;
                } else {
                    detectedResultLiveData = null;
                }

                if (detectedResultLiveData != null) {
                    detectedResultLiveData.setValue(null);
                }

                // Gallery, shutter border and auto/manual toggle are disabled; the shutter button
                // itself is only dimmed.
                cameraFragment.galleryButton.setEnabled(false);
                cameraFragment.galleryButton.setAlpha(0.3f);

                cameraFragment.takeDocumentButtonBorder.setEnabled(false);
                cameraFragment.takeDocumentButtonBorder.setAlpha(0.3f);

                cameraFragment.takeDocumentButton.setAlpha(0.3f);

                cameraFragment.autoManuelText.setEnabled(false);
                cameraFragment.autoManuelText.setAlpha(0.3f);

                cameraFragment.doneLayout.setVisibility(View.GONE);

                View layoutIdCardChooseModeView = cameraFragment.layoutIdCardChooseMode;
                if (layoutIdCardChooseModeView != null) {
                    ViewUtils.setVisible(layoutIdCardChooseModeView, true);
                } else {
                    // The call always throws, naming the unset field, so the throw null after it
                    // is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("layoutIdCardChooseMode");
                    throw null;
                }

                // Drops any front or back page kept from an earlier ID scan.
                thisCameraFragment.idCardFrontPage = null;
                thisCameraFragment.idCardBackPage = null;
                ViewUtils.setVisible(cameraFragment.batchScanDialog, false);
                break;

            case 1:
                string = "documents";

                // Documents mode hides the QR and ID card frames and label but leaves
                // graphicOverlay as it is, since the prominent-object processor draws on it.
                cameraFragment.qrFrame.setVisibility(View.GONE);
                cameraFragment.idCardFrame.setVisibility(View.GONE);
                cameraFragment.idCardFrontBackText.setVisibility(View.GONE);

                if (cameraFragment.cameraHolder != null) {
                    // Replaces the previous mode's frame processor with object detection that
                    // reports into the shared view model; with no camera holder nothing is
                    // installed.
                    cameraFragment.cameraHolder.setFrameProcessor(new ProminentObjectProcessor(cameraFragment.graphicOverlay, cameraFragment.cameraViewModel));
                }

                cameraFragment.setupDocumentMode();

                // Both flags copy isAutoMode: true in auto mode, false in manual mode.
                if (cameraFragment.cameraViewModel != null) {
                    cameraFragment.cameraViewModel.isFinished = cameraFragment.isAutoMode;
                }

                if (cameraFragment.cameraViewModel != null) {
                    cameraFragment.cameraViewModel.isPaused = cameraFragment.isAutoMode;
                }

                // Restores full opacity and enables the controls that ID card and QR modes dim.
                cameraFragment.galleryButton.setEnabled(true);
                cameraFragment.galleryButton.setAlpha(1.0f);

                cameraFragment.takeDocumentButtonBorder.setEnabled(true);
                cameraFragment.takeDocumentButtonBorder.setAlpha(1.0f);

                cameraFragment.takeDocumentButton.setAlpha(1.0f);

                cameraFragment.autoManuelText.setEnabled(true);
                cameraFragment.autoManuelText.setAlpha(1.0f);

                // Once the mode-change dialog has been built, isFinished is forced back to false,
                // overriding the auto-mode value set just above.
                if (cameraFragment.modeChangeAlertBuilder != null) {
                    if (cameraFragment.cameraViewModel != null) {
                        cameraFragment.cameraViewModel.isFinished = false;
                    }
                }

                View layoutIdCardChooseModeView2 = cameraFragment.layoutIdCardChooseMode;
                if (layoutIdCardChooseModeView2 != null) {
                    // The choose-mode layout is hidden only if showing; an unset field throws just
                    // as in the ID card case.
                    if (layoutIdCardChooseModeView2.getVisibility() == View.VISIBLE) {
                        ViewUtils.setVisible(cameraFragment.layoutIdCardChooseMode, false);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutIdCardChooseMode");
                    throw null;
                }
                break;

            case 2:
                string = "qrCode";

                // QR mode shows only the QR frame; the overlay is hidden even though the barcode
                // processor is given it.
                cameraFragment.qrFrame.setVisibility(View.VISIBLE);
                cameraFragment.graphicOverlay.setVisibility(View.GONE);

                cameraFragment.idCardFrame.setVisibility(View.GONE);
                cameraFragment.idCardFrontBackText.setVisibility(View.GONE);
                CameraHolder cameraHolder = cameraFragment.cameraHolder;
                if (cameraHolder != null) {
                    // The barcode processor replaces whatever processor the previous mode
                    // installed.
                    BarcodeProcessor barcodeProcessor = new BarcodeProcessor(cameraFragment.graphicOverlay, cameraFragment.cameraViewModel);
                    cameraHolder.setFrameProcessor(barcodeProcessor);
                }
                if (cameraFragment.cameraViewModel != null) {
                    cameraFragment.cameraViewModel.isFinished = false;
                }
                if (cameraFragment.cameraViewModel != null) {
                    cameraFragment.cameraViewModel.isPaused = false;
                }
                if (cameraFragment.cameraViewModel != null) {
                    detectedResultLiveData = cameraFragment.cameraViewModel.detectedResult;
                } else {
                    detectedResultLiveData = null;
                }
                // Equivalent to a plain non-null check before clearing the detected result.
                if ((detectedResultLiveData != null ? 0 : 1) == 0) {
                    detectedResultLiveData.setValue(null);
                }

                cameraFragment.galleryButton.setEnabled(false);
                cameraFragment.galleryButton.setAlpha(0.3f);

                cameraFragment.takeDocumentButtonBorder.setEnabled(false);
                cameraFragment.takeDocumentButtonBorder.setAlpha(0.3f);

                cameraFragment.takeDocumentButton.setAlpha(0.3f);

                cameraFragment.autoManuelText.setEnabled(false);
                cameraFragment.autoManuelText.setAlpha(0.3f);

                cameraFragment.doneLayout.setVisibility(View.GONE);

                View layoutIdCardChooseModeView3 = cameraFragment.layoutIdCardChooseMode;
                if (layoutIdCardChooseModeView3 != null) {
                    if (layoutIdCardChooseModeView3.getVisibility() == View.VISIBLE) {
                        ViewUtils.setVisible(cameraFragment.layoutIdCardChooseMode, false);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("layoutIdCardChooseMode");
                    throw null;
                }

                // Runs after the controls are dimmed and the choose-mode layout hidden.
                cameraFragment.setupQrMode();

                // ID card pages are dropped as in ID card mode, so returning to ID card starts
                // without stored sides.
                thisCameraFragment.idCardFrontPage = null;
                thisCameraFragment.idCardBackPage = null;
                ViewUtils.setVisible(cameraFragment.batchScanDialog, false);
                break;

        }

        // One property, Mode, carries the label chosen above; for example p = 2 sends Mode =
        // qrCode.
        PropertyValue propertyValue = new PropertyValue(string, null, null);
        EventProperty eventProperty = new EventProperty("Mode", propertyValue);
        ArrayList eventTracks = CollectionsKt.arrayListOf(new EventProperty[]{eventProperty});
        ArrayList tracks2 = new ArrayList();
        AnalyticsEvent analyticsEvent2 = new AnalyticsEvent("camera_mode", 0, null, tracks2, eventTracks);
        new Thread(analyticsEvent2).start();

        // Recorded last so the checks above saw the previous mode; the early returns in the
        // documents branch skip this line.
        cameraFragment.selectedModePosition = p;
    }

    @Override
    public void onPageScrolled(int p0, float p1, int p2) {

    }

    @Override
    public void onPageScrollStateChanged(int p0) {

    }
}

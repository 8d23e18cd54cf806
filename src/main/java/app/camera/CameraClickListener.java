/*
 * Dispatches every camera screen button from one listener class, with kind picking the action. The
 * actions are: closing the camera, trimming a batch to the scan limit, capture, the flash and
 * auto-mode toggles, import, the one- or two-sided ID card choice, and discarding a QR result.
 * Every branch reads and writes fields of the same CameraFragment, so they share its view models,
 * flags and views. Most branches log an analytics event on a new thread. A view the fragment has
 * not assigned makes its branch throw UninitializedPropertyAccessException naming the field.
 */
package app.camera;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.camera.CameraFragment$importClicked$callback$1;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;

import analytics.AnalyticsEvent;
import app.edit.model.HostFragment;
import app.edit.pages.DocumentViewModel;
import app.prefs.ViewUtils;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import menus.ActionSheetType;
import menus.ScanDefaults;
import kotlin.jvm.internal.Intrinsics;
import settings.AppSettings;
import app.config.EventProperty;
import app.config.PropertyValue;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

// Click handler for the camera screen's buttons; kind selects the button.
public final class CameraClickListener implements View.OnClickListener {

    /**
     * The fragment whose state every branch reads and changes.
     */
    public final CameraFragment fragment;
    /**
     * Kinds 0 to 9 have their own cases; any other value runs the QR dismissal in default.
     */
    public final int kind;

    public CameraClickListener(CameraFragment cameraFragment, int kind) {
        this.kind = kind;
        this.fragment = cameraFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                CameraFragment cameraFragment2 = fragment;
                CameraFragment.Companion companion = CameraFragment.Companion;
                Intrinsics.checkNotNullParameter(cameraFragment2, "this$0");
                // Kind 0 only closes the camera; this branch logs no event.
                cameraFragment2.closeCamera();
                return;
            case 1:
                CameraFragment cameraFragment3 = fragment;
                CameraFragment.Companion batchCompanion = CameraFragment.Companion;
                Intrinsics.checkNotNullParameter(cameraFragment3, "this$0");
                CameraViewModel cameraViewModel = cameraFragment3.cameraViewModel;
                // Kind 1 trims the captures taken in batch mode. checkNotNull throws
                // NullPointerException if the camera view model or its pendingImages is null.
                ArrayList arrayList2 = cameraViewModel != null ? cameraViewModel.pendingImages : null;

                Intrinsics.checkNotNull(arrayList2);
                // The limit comes from the app config and must be set, or checkNotNull throws.
                Integer batchScanLimt = AppSettings.instance.getConfig().getBatchScanLimit();
                Intrinsics.checkNotNull(batchScanLimt);
                DocumentViewModel documentViewModel = cameraFragment3.baseEditViewModel;
                if (documentViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                    throw null;
                }
                // Keep only as many captures as still fit into the batch limit.
                List images = CollectionsKt.toMutableList(CollectionsKt.take(arrayList2, batchScanLimt - documentViewModel.getSelectedPage()));
                CameraViewModel cameraViewModel2 = cameraFragment3.cameraViewModel;
                if (cameraViewModel2 != null) {
                    ArrayList arrayList = cameraViewModel2.pendingImages;
                    if (arrayList != null) {
                        // The kept captures were already copied into a new list by take and
                        // toMutableList, so clearing the original here does not lose them.
                        arrayList.clear();
                    }
                }
                CameraViewModel cameraViewModel3 = cameraFragment3.cameraViewModel;
                if (cameraViewModel3 != null) {
                    ArrayList arrayList3 = cameraViewModel3.pendingImages;
                    if (arrayList3 != null) {
                        arrayList3.addAll(images);
                        // pendingPoints is cut at the kept count so each remaining image stays
                        // paired with its points. subList requires the kept count to be no more
                        // than pendingPoints' size.
                        cameraViewModel3.pendingPoints.subList(images.size(), cameraViewModel3.pendingPoints.size()).clear();
                    }
                }
                CameraViewModel cameraViewModel5 = cameraFragment3.cameraViewModel;
                ArrayList arrayList4 = cameraViewModel5 != null ? cameraViewModel5.pendingImages : null;
                Intrinsics.checkNotNull(arrayList4);
                // With nothing left, the done bar is hidden (visibility 8 is GONE). Otherwise the
                // last kept Pair in the list is shown as the preview.
                if (arrayList4.isEmpty()) {
                    RelativeLayout relativeLayout = cameraFragment3.doneLayout;
                    if (relativeLayout != null) {
                        relativeLayout.setVisibility(8);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("doneLayout");
                        throw null;
                    }
                } else {
                    CameraViewModel cameraViewModel4 = cameraFragment3.cameraViewModel;
                    ArrayList arrayList5;
                    Pair image;
                    if (cameraViewModel4 != null && (arrayList5 = cameraViewModel4.pendingImages) != null) {
                        image = (Pair) CollectionsKt.last(arrayList5);
                    } else {
                        image = null;
                    }
                    Intrinsics.checkNotNull(image);
                    cameraFragment3.showPreview(image);
                }
                ConstraintLayout constraintLayout = cameraFragment3.batchScanDialog;
                if (constraintLayout != null) {
                    // The batch dialog is hidden in both cases.
                    ViewUtils.setVisible((View) constraintLayout, false);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("batchScanDialog");
                return;
            case 2:
                HostFragment hostFragment = fragment;
                CameraFragment.Companion paywallCompanion = CameraFragment.Companion;
                Intrinsics.checkNotNullParameter(hostFragment, "this$0");
                // Kind 2 passes the tap straight to the fragment's paywall; this branch logs no
                // event.
                hostFragment.openPaywall(10);
                return;
            case 3:
                CameraFragment cameraFragment4 = fragment;
                CameraFragment.Companion captureCompanion = CameraFragment.Companion;
                Intrinsics.checkNotNullParameter(cameraFragment4, "this$0");
                // Kind 3: the capture mode is fixed from the selected mode at the moment of the
                // tap, before the press animation starts.
                cameraFragment4.captureMode = cameraFragment4.selectedModePosition;
                ImageView imageView = cameraFragment4.takeDocumentButton;
                if (imageView != null) {
                    // The button shrinks to 75% over 125 ms with a linear interpolator.
                    // CaptureButtonAnimationListener receives the animation callbacks and replaces
                    // any earlier listener on this view's animator.
                    ViewPropertyAnimator buttonAnimator = imageView.animate().setListener(new CaptureButtonAnimationListener(cameraFragment4)).scaleY(0.75f).scaleX(0.75f);
                    ScanDefaults scanDefaults = ScanDefaults.instance;
                    buttonAnimator.setInterpolator(ScanDefaults.linearInterpolator).setDuration(125L);
                    new Thread(new AnalyticsEvent("camera_capture_click", 0, null, new ArrayList<>(), null)).start();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("takeDocumentButton");
                throw null;
            case 4:
                CameraFragment cameraFragment5 = fragment;
                CameraFragment.Companion flashCompanion = CameraFragment.Companion;
                Intrinsics.checkNotNullParameter(cameraFragment5, "this$0");
                // Kind 4 flips the flash flag first, so the logged State and refreshControls both
                // see the new value. Turning the flash on logs "on".
                cameraFragment5.flashOn = !cameraFragment5.flashOn;
                String state = cameraFragment5.flashOn ? "on" : "off";
                ArrayList flashProperties = CollectionsKt.arrayListOf(new EventProperty[]{new EventProperty("State", new PropertyValue(state, null, null))});
                new Thread(new AnalyticsEvent("camera_flash_click", 0, null, new ArrayList<>(), flashProperties)).start();
                cameraFragment5.refreshControls();
                return;
            case 5:
                CameraFragment cameraFragment6 = fragment;
                CameraFragment.Companion modeCompanion = CameraFragment.Companion;
                Intrinsics.checkNotNullParameter(cameraFragment6, "this$0");
                // Kind 5 toggles auto versus manual scanning the same way, then fades the mode
                // label in.
                cameraFragment6.isAutoMode = !cameraFragment6.isAutoMode;
                String scanState = cameraFragment6.isAutoMode ? "on" : "off";
                ArrayList modeProperties = CollectionsKt.arrayListOf(new EventProperty[]{new EventProperty("State", new PropertyValue(scanState, null, null))});
                new Thread(new AnalyticsEvent("camera_scan_mode_click", 0, null, new ArrayList<>(), modeProperties)).start();
                cameraFragment6.refreshControls();
                TextView textView = cameraFragment6.autoManuelText;
                if (textView != null) {
                    // Alpha is reset to 0, so each tap fades the label in from invisible to full
                    // opacity over 250 ms.
                    textView.setAlpha(0.0f);
                    TextView textView2 = cameraFragment6.autoManuelText;
                    if (textView2 != null) {
                        // A view's ViewPropertyAnimator keeps its last listener. The empty
                        // listener stops a listener from an earlier animation on this view from
                        // firing again.
                        ViewPropertyAnimator textAnimator = textView2.animate().setListener(new EmptyAnimatorListener()).alpha(1.0f);
                        ScanDefaults scanDefaults = ScanDefaults.instance;
                        textAnimator.setInterpolator(ScanDefaults.linearInterpolator).setDuration(250L);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("autoManuelText");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("autoManuelText");
                throw null;
            case 6:
                CameraFragment cameraFragment7 = fragment;
                Intrinsics.checkNotNullParameter(cameraFragment7, "this$0");
                CameraViewModel cameraViewModelF = cameraFragment7.cameraViewModel;
                Intrinsics.checkNotNull(cameraViewModelF);
                // Kind 6 logs the number of pending captures at the time of the tap, then
                // publishes them. A null camera view model throws at checkNotNull.
                ArrayList countProperties = CollectionsKt.arrayListOf(new EventProperty[]{new EventProperty("Count", new PropertyValue(null, null, Integer.valueOf(cameraViewModelF.pendingImages.size())))});
                new Thread(new AnalyticsEvent("camera_confirm_click", 0, null, new ArrayList<>(), countProperties)).start();
                CameraViewModel confirmViewModel = cameraFragment7.cameraViewModel;
                if (confirmViewModel != null) {
                    confirmViewModel.publishImages();
                    return;
                }
                return;
            case 7:
                CameraFragment cameraFragment8 = fragment;
                CameraFragment.Companion importCompanion = CameraFragment.Companion;
                Intrinsics.checkNotNullParameter(cameraFragment8, "this$0");
                new Thread(new AnalyticsEvent("camera_import_photo_click", 0, null, new ArrayList<>(), null)).start();
                // Kind 7 pauses scanning before the import sheet opens. The callback built here is
                // given the fragment and passed to the sheet.
                cameraFragment8.setScanningEnabled(false);
                CameraFragment$importClicked$callback$1 importCallback = new CameraFragment$importClicked$callback$1(cameraFragment8);
                ActionSheetType actionSheetType = ActionSheetType.IMPORT;
                // The title, action titles, icons and cancel label all come from the IMPORT sheet
                // type; the second argument is null.
                cameraFragment8.showActionSheet(actionSheetType.getSheetTitle(), null, actionSheetType.getActionTitles(), actionSheetType.getActionIcons(), actionSheetType.getCancelTitle(), importCallback);
                return;
            case 8:
                final CameraFragment cameraFragment = fragment;
                CameraFragment.Companion oneSideCompanion = CameraFragment.Companion;
                Intrinsics.checkNotNullParameter(cameraFragment, "this$0");
                new Thread(new AnalyticsEvent("camera_id_card_alert_one_side_click", 0, null, new ArrayList<>(), null)).start();
                // Kinds 8 and 9 differ only in the logged event and the stored oneSidedIdCard
                // value. Both hide the side chooser, show the ID card frame, re-enable the capture
                // border, and set both capture controls to full opacity.
                LinearLayout linearLayout = cameraFragment.layoutIdCardChooseMode;
                if (linearLayout != null) {
                    ViewUtils.setVisible((View) linearLayout, false);
                    ImageView idCardFrame = cameraFragment.idCardFrame;
                    if (idCardFrame == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("idCardFrame");
                        throw null;
                    }
                    idCardFrame.setVisibility(View.VISIBLE);
                    ImageView buttonBorder = cameraFragment.takeDocumentButtonBorder;
                    if (buttonBorder == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("takeDocumentButtonBorder");
                        throw null;
                    }
                    buttonBorder.setEnabled(true);
                    ImageView buttonBorder2 = cameraFragment.takeDocumentButtonBorder;
                    if (buttonBorder2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("takeDocumentButtonBorder");
                        throw null;
                    }
                    buttonBorder2.setAlpha(1.0f);
                    ImageView captureButton = cameraFragment.takeDocumentButton;
                    if (captureButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("takeDocumentButton");
                        throw null;
                    }
                    captureButton.setAlpha(1.0f);
                    // The flag is set last, after every view lookup has succeeded, so a missing
                    // view leaves it unchanged.
                    cameraFragment.oneSidedIdCard = true;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("layoutIdCardChooseMode");
                throw null;
            case 9:
                final CameraFragment twoSideFragment = fragment;
                CameraFragment.Companion twoSideCompanion = CameraFragment.Companion;
                Intrinsics.checkNotNullParameter(twoSideFragment, "this$0");
                new Thread(new AnalyticsEvent("camera_id_card_alert_two_side_click", 0, null, new ArrayList<>(), null)).start();
                LinearLayout linearLayout2 = twoSideFragment.layoutIdCardChooseMode;
                if (linearLayout2 != null) {
                    ViewUtils.setVisible((View) linearLayout2, false);
                    ImageView idCardFrame2 = twoSideFragment.idCardFrame;
                    if (idCardFrame2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("idCardFrame");
                        throw null;
                    }
                    idCardFrame2.setVisibility(View.VISIBLE);
                    ImageView buttonBorder3 = twoSideFragment.takeDocumentButtonBorder;
                    if (buttonBorder3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("takeDocumentButtonBorder");
                        throw null;
                    }
                    buttonBorder3.setEnabled(true);
                    ImageView buttonBorder4 = twoSideFragment.takeDocumentButtonBorder;
                    if (buttonBorder4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("takeDocumentButtonBorder");
                        throw null;
                    }
                    buttonBorder4.setAlpha(1.0f);
                    ImageView captureButton2 = twoSideFragment.takeDocumentButton;
                    if (captureButton2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("takeDocumentButton");
                        throw null;
                    }
                    captureButton2.setAlpha(1.0f);
                    // As in kind 8, the flag is stored only once all views were found; false marks
                    // a two-sided card.
                    twoSideFragment.oneSidedIdCard = false;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("layoutIdCardChooseMode");
                throw null;
            default:
                CameraFragment cameraFragment9 = fragment;
                CameraFragment.Companion qrCompanion = CameraFragment.Companion;
                Intrinsics.checkNotNullParameter(cameraFragment9, "this$0");
                // Default: any other kind discards the shown QR result, hides its pop-up and
                // resumes scanning.
                new Thread(new AnalyticsEvent("camera_qr_delete_click", 0, null, new ArrayList<>(), null)).start();
                LinearLayout linearLayout3 = cameraFragment9.qrResultPopUp;
                if (linearLayout3 != null) {
                    ViewUtils.setVisible((View) linearLayout3, false);
                    cameraFragment9.resumeScanning();
                    CameraViewModel cameraViewModelS = cameraFragment9.cameraViewModel;
                    Intrinsics.checkNotNull(cameraViewModelS);
                    // setValue(null) replaces the stored result synchronously. As a LiveData write
                    // it must run on the main thread, which is where click callbacks run.
                    cameraViewModelS.scanResult.setValue(null);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("qrResultPopUp");
                throw null;
        }
    }
}

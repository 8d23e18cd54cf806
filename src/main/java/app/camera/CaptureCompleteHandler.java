/*
 * Decides what happens to a single captured image and drops it when the capture mode no longer
 * matches the selected mode. In mode 0, images are published at once for one-sided ID cards, or
 * once two are pending; otherwise the image goes to handleCaptured. In other modes the image
 * always goes to handleCaptured, and non-pro users see the batch scan dialog past the configured
 * limit. savedImage is reset to null at the end, and this method ignores that null.
 */
package app.camera;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;

import java.util.Objects;

import app.prefs.Prefs;
import app.prefs.ViewUtils;
import app.settings.AppSettings;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CaptureCompleteHandler extends Lambda implements Function1  {

    public final CameraFragment cameraFragment;
    public final CameraViewModel cameraViewModel;

    public CaptureCompleteHandler(CameraFragment cameraFragment , CameraViewModel cameraViewModel) {
        super(1);
        this.cameraFragment = cameraFragment;
        this.cameraViewModel = cameraViewModel;
    }

    public Object invoke(Object o) {

        Pair capturedImage = (Pair) o;
        if(capturedImage != null && cameraFragment.captureMode == cameraFragment.selectedModePosition) {
            if(cameraFragment.selectedModePosition == 0) {
                if(cameraFragment.oneSidedIdCard) {
                    cameraViewModel.publishImages();
                }
                else {
                    // With two pending images both are published, and the current image is not
                    // passed to handleCaptured on this path.
                    if(cameraViewModel.pendingImages.size() == 2)
                        cameraViewModel.publishImages();
                    else {
                        cameraFragment.handleCaptured(capturedImage);
                    }
                }
            }
            else {
                cameraFragment.handleCaptured(capturedImage);
                // Non-pro users get the batch scan dialog once the page limit is exceeded
                if(!Prefs.isPro() && (Objects.requireNonNull(cameraFragment.cameraViewModel != null
                        && cameraFragment.cameraViewModel.pendingImages != null ? cameraFragment.cameraViewModel.pendingImages.size() : null)
                        + cameraFragment.baseEditViewModel.getSelectedPage()) > AppSettings.INSTANCE.getConfig().getBatchScanLimit()) {
                    // Example: 3 pending images plus selected page 2 gives 5, which is above a
                    // limit of 4, so the dialog shows. A sum equal to the limit does not show it.
                    ViewUtils.setVisible(cameraFragment.batchScanDialog, true);
                }
            }
            cameraViewModel.savedImage.setValue(null);
        }
        return Unit.INSTANCE;
    }
}

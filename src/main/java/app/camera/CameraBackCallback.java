/*
 * Back callback, enabled from creation, that passes a back press to the camera fragment only while
 * no progress overlay is set; otherwise the press is swallowed.
 */
package app.camera;

import androidx.activity.OnBackPressedCallback;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;

public final class CameraBackCallback extends OnBackPressedCallback {

    public final CameraFragment cameraFragment;

    public CameraBackCallback(CameraFragment fragment) {
        super(true);
        this.cameraFragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        if(cameraFragment.progressOverlay == null)
            cameraFragment.handleBack();
    }
}

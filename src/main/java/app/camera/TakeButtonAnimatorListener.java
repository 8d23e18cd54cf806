/*
 * Runs when the capture button's scale-back animation ends. If the view model is finished and
 * holds a current document with a bounding box, that document is published with the current
 * detection. If it is finished but the box is null, nothing happens. Otherwise the camera holder
 * is bound to the view model with true, and without a view model nothing is done.
 */
package app.camera;

import android.animation.Animator;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;

import java.util.Objects;

import app.detection.DetectedObjectState;
import com.torrator.scannerplus.camera.CameraHolder;
import kotlin.Pair;

public final class TakeButtonAnimatorListener implements Animator.AnimatorListener {

    public final CameraFragment cameraFragment;

    public TakeButtonAnimatorListener(CameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        CameraViewModel cameraViewModel = cameraFragment.cameraViewModel;

        if(cameraViewModel != null) {
            CameraHolder cameraHolder = cameraFragment.cameraHolder;
            // The holder is required even on the publish path, so a null holder throws before
            // either branch runs.
            cameraHolder = Objects.requireNonNull(cameraHolder);

            // Publish the already detected document, otherwise let the camera take a new picture
            if(cameraViewModel.isFinished && cameraViewModel.currentDocument != null) {
                DetectedObjectState documentInfo = cameraViewModel.currentDocument;
                if(documentInfo.boundingBox != null)
                    cameraViewModel.detectedResult.setValue(new Pair<>(documentInfo, Objects.requireNonNull(cameraViewModel.currentDetection)));
            }
            else {
                cameraHolder.bind(cameraViewModel, true);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}

/*
 * Listens to the capture button's press animation. While it runs, the button border and the done
 * layout are disabled. When it ends, the button scales back to full size over 125 ms with a
 * TakeButtonAnimatorListener attached, which acts once that second animation finishes.
 */
package app.camera;

import android.animation.Animator;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;

import menus.ScanDefaults;

public final class CaptureButtonAnimationListener implements Animator.AnimatorListener {

    public final CameraFragment cameraFragment;

    public CaptureButtonAnimationListener(CameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Disabling both blocks another capture or a finish during the animation. Nothing in this
        // class enables them again.
        cameraFragment.takeDocumentButtonBorder.setEnabled(false);
        cameraFragment.doneLayout.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Scale the capture button back to its normal size once the press animation is done
        cameraFragment.takeDocumentButton.animate()
                .setListener(new TakeButtonAnimatorListener(cameraFragment))
                .scaleY(1f).scaleX(1f)
                .setInterpolator(ScanDefaults.linearInterpolator)
                .setDuration(125);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}

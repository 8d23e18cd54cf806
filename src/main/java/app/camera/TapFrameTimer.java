/*
 * Counts down ten seconds and then removes every view from the fragment's tapFrameContainer. The
 * interval equals the total, and onTick is empty, so only onFinish has an effect. An unset
 * container field throws when the timer finishes.
 */
package app.camera;

import android.os.CountDownTimer;
import android.widget.FrameLayout;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;

import kotlin.jvm.internal.Intrinsics;

public final class TapFrameTimer extends CountDownTimer {
    public final CameraFragment cameraFragment;

    public TapFrameTimer(CameraFragment cameraFragment) {
        super(10000, 10000);
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void onTick(long p) {

    }

    @Override
    public void onFinish() {
        FrameLayout tapFrameLayout = cameraFragment.tapFrameContainer;
        if (tapFrameLayout != null) {
            tapFrameLayout.removeAllViews();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tapFrameContainer");
            throw null;
        }
    }
}

/*
 * Forwards an Integer progress value to the camera fragment's progress overlay and does nothing
 * when no overlay is set.
 */
package app.camera;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PageIndexHandler extends Lambda implements Function1 {

    public final CameraFragment cameraFragment;

    public PageIndexHandler(CameraFragment cameraFragment) {
        super(1);
        this.cameraFragment = cameraFragment;
    }

    public Object invoke(Object o) {
        // The overlay is read once into a local, so the null check and the call use the same
        // reference.
        ProgressOverlay progressOverlay = cameraFragment.progressOverlay;
        if(progressOverlay != null) {
            progressOverlay.setProgressPercent((Integer) o);
        }
        return Unit.INSTANCE;
    }
}

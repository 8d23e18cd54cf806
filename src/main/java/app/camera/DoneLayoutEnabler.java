/*
 * Enables or disables the fragment's done layout from the Boolean it is called with. The value is
 * unboxed, so it must not be null.
 */
package app.camera;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DoneLayoutEnabler extends Lambda implements Function1 {

    public final CameraFragment cameraFragment;

    public DoneLayoutEnabler(CameraFragment cameraFragment) {
        super(1);
        this.cameraFragment = cameraFragment;
    }

    public Object invoke(Object isEnabled) {
        cameraFragment.doneLayout.setEnabled((Boolean) isEnabled);
        return Unit.INSTANCE;
    }
}

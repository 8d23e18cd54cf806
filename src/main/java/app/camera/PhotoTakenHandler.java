/*
 * Handles a taken photo, given as its bytes plus a map of detected points. A photo from a mode
 * other than the selected one is ignored. Otherwise the take-photo view is shown and a
 * ClearCacheTask is posted to the main thread after 50 ms. The bytes are then processed in the
 * fragment with the current bounding box, or saved on a new thread in mode 0. detectionPoints is
 * cleared for any non-null input, whether or not the mode matched.
 */
package app.camera;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;

import java.util.Map;

import tasks.ClearCacheTask;
import tasks.ImageSaveTask;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PhotoTakenHandler extends Lambda implements Function1 {

    public final CameraFragment cameraFragment;
    public final CameraViewModel cameraViewModel;

    public PhotoTakenHandler(CameraFragment cameraFragment, CameraViewModel cameraViewModel) {
        super(1);
        this.cameraFragment = cameraFragment;
        this.cameraViewModel = cameraViewModel;
    }

    public Object invoke(Object o) {
        if(o != null) {
            Pair<byte[], Map<Integer, PointF>> photoInfo = (Pair<byte[], Map<Integer, PointF>>) o;

            // Ignore photos that were taken in a mode other than the current one
            if(cameraFragment.captureMode == cameraFragment.selectedModePosition) {
                cameraFragment.takePhotoView.setVisibility(View.VISIBLE);
                new Handler(Looper.getMainLooper()).postDelayed(new ClearCacheTask(cameraFragment, 6), 50);

                if(cameraFragment.selectedModePosition != 0) {
                    // When no detection state is held, null is passed for the bounding box,
                    // together with the photo's point map.
                    cameraFragment.processPhoto(photoInfo.getFirst(), cameraFragment.detectedState != null ? cameraFragment.detectedState.boundingBox : null, photoInfo.getSecond());
                }
                else {
                    new Thread(new ImageSaveTask(cameraFragment, photoInfo.getFirst(), 8)).start();
                }
            }
            cameraViewModel.detectionPoints.setValue(null);
        }
        return Unit.INSTANCE;
    }
}

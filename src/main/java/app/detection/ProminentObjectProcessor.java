/*
 * Runs ML Kit object detection in stream mode on camera frames and turns the first result into a
 * detection state on CameraViewModel. process acts only while fragment.isProcessing is set. It
 * moves the state to DETECTING when nothing is found, DETECTED when the object is outside the
 * central reticle, CONFIRMING while the shared ConfirmationTimer runs, and CONFIRMED once progress
 * reaches 1.0. When confirmed, and when both isFinished and isPaused are set, a
 * CaptureCountdownTimer is started for that object's tracking id. Each processed frame then
 * rebuilds the overlay with at most one ObjectBoxOverlay.
 */
package app.detection;

import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.Log;

import app.camera.CaptureCountdownTimer;
import app.prefs.FrameData;
import app.prefs.FrameSource;
import app.vision.FrameMetadata;
import app.vision.VisionProcessor;

import com.torrator.scannerplus.R;
import com.torrator.scannerplus.camera.GraphicOverlay;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.objects.DetectedObject;
import com.google.mlkit.vision.objects.ObjectDetection;
import com.google.mlkit.vision.objects.ObjectDetector;
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProminentObjectProcessor extends VisionProcessor {
    public ProminentObjectProcessor(GraphicOverlay view, CameraViewModel fragment) {
        super(fragment);
        this.fragment = fragment;
        this.confirmationTimer = new ConfirmationTimer(view);
        // Half the side, in pixels, of the square reticle area tested in isWithinReticle.
        this.reticleRadius = view.getResources().getDimensionPixelOffset(R.dimen.object_reticle_outer_ring_stroke_radius);
        ObjectDetectorOptions.Builder builder = new ObjectDetectorOptions.Builder();
        // Stream mode gives tracking ids that carry across frames, which the confirmation logic
        // compares.
        builder.setDetectorMode(ObjectDetectorOptions.STREAM_MODE);
        ObjectDetectorOptions options = builder.build();
        this.detector = ObjectDetection.getClient(options);
    }

    @Override
    public Task<List<DetectedObject>> detect(InputImage image) {
        Task<List<DetectedObject>> task = detector.process(image);
        Intrinsics.checkNotNullExpressionValue(task, "detector.process(image)");
        return task;
    }

    @Override
    public void process(FrameSource frame, Object obj, GraphicOverlay view) {
        // The task result arrives untyped and is cast to the detector's list type.
        List<DetectedObject> results = (List<DetectedObject>) obj;
        Intrinsics.checkNotNullParameter(results, "results");
        Intrinsics.checkNotNullParameter(view, "graphicOverlay");
        // While not processing, neither the state nor the overlay is touched.
        if (fragment.isProcessing) {
            var detectionsFound = !results.isEmpty();
            if (detectionsFound) {
                // Only the first result is considered; any others are neither confirmed nor drawn.
                DetectedObject detectedObj = results.get(0);
                var objInReticle = isWithinReticle(view, detectedObj);
                if (objInReticle) {
                    var confirmation = confirmationTimer;
                    var trackingId = detectedObj.getTrackingId();
                    // A different id restarts the 500 ms timer from zero, while the same id keeps
                    // it running, so progress builds only while one object stays in the reticle.
                    // areEqual treats two nulls as equal, so in that case the timer is not
                    // restarted.
                    if (!Intrinsics.areEqual(trackingId, confirmation.trackingId)) {
                        confirmation.reset();
                        confirmation.trackingId = trackingId;
                        confirmation.timer.start();
                    }
                    DetectedObjectState objectState = new DetectedObjectState(detectedObj, 0, frame);
                    // The frame must be a FrameData, or this cast throws.
                    FrameMetadata metadata = ((FrameData) frame).metadata;
                    float progress = confirmationTimer.progress;
                    Intrinsics.checkNotNullParameter(metadata, "frameMetadata");
                    // Exact equality holds only after ProgressTimer.onFinish, since tick values
                    // stay below 1.0.
                    if (Float.compare(progress, 1.0f) == 0) {
                        fragment.currentDocument = objectState;
                        fragment.currentDetection = metadata;
                        fragment.detectionState.setValue(CameraViewModel.DetectionState.CONFIRMED);
                        // The capture countdown runs only while both view-model flags are set;
                        // otherwise the else branch cancels any pending one.
                        if (fragment.isFinished && fragment.isPaused) {
                            Integer countdownObjectId = fragment.selectedIndex;
                            DetectedObjectState confirmed = fragment.currentDocument;
                            Intrinsics.checkNotNull(confirmed);
                            // a different object restarts the capture countdown
                            if (!Intrinsics.areEqual(countdownObjectId, confirmed.trackingId)) {
                                // Cancelling and nulling the old countdown lets the null check
                                // below start a fresh one for the new object.
                                CountDownTimer captureTimer = fragment.countDownTimer;
                                if (captureTimer != null) {
                                    captureTimer.cancel();
                                }
                                fragment.countDownTimer = null;
                            }
                            // A null countdown means none is pending, so one is started and its
                            // object id is stored in selectedIndex. A countdown already running
                            // for the same id is left alone rather than restarted each frame.
                            if (fragment.countDownTimer == null) {
                                DetectedObjectState current = fragment.currentDocument;
                                Intrinsics.checkNotNull(current);
                                fragment.selectedIndex = current.trackingId;
                                fragment.isCancelled = false;
                                (fragment.countDownTimer = new CaptureCountdownTimer(fragment)).start();
                            }
                        } else {
                            // The flags are not both set, so any pending capture countdown is
                            // dropped.
                            CountDownTimer captureTimer = fragment.countDownTimer;
                            if (captureTimer != null) {
                                captureTimer.cancel();
                            }
                            fragment.countDownTimer = null;
                        }
                    } else {
                        // While still confirming, any earlier confirmed document is cleared.
                        fragment.currentDocument = null;
                        fragment.detectionState.setValue(CameraViewModel.DetectionState.CONFIRMING);
                    }
                } else {
                    // Leaving the reticle resets the timer, so coming back starts confirmation
                    // from zero.
                    confirmationTimer.reset();
                    fragment.currentDocument = null;
                    fragment.detectionState.setValue(CameraViewModel.DetectionState.DETECTED);
                }
            } else {
                confirmationTimer.reset();
                fragment.currentDocument = null;
                fragment.detectionState.setValue(CameraViewModel.DetectionState.DETECTING);
            }

            // The overlay is rebuilt on every processed frame, and the box is added only when the
            // first result is inside the reticle, so DETECTED objects are not drawn.
            view.clear();
            if (detectionsFound && isWithinReticle(view, results.get(0))) {
                ObjectBoxOverlay graphic = new ObjectBoxOverlay(view, results.get(0), confirmationTimer);
                // Additions to view.graphics are made while holding view.lock.
                synchronized (view.lock) {
                    view.graphics.add(graphic);
                }
            }

            view.invalidate();
        }
    }

    /**
     * Builds a square of side 2 × reticleRadius around the overlay centre and tests it against the
     * scaled box. For example, a 1080×1920 overlay with radius 100 gives (440, 860, 640, 1060).
     */
    public final boolean isWithinReticle(GraphicOverlay overlay, DetectedObject visionObject) {
        var bounds = visionObject.getBoundingBox();
        Intrinsics.checkNotNullExpressionValue(bounds, "visionObject.boundingBox");
        var boundingBox = overlay.scaleRect(bounds);
        float overlayCenterX = (float)overlay.getWidth() / 2.0F;
        float overlayCenterY = (float)overlay.getHeight() / 2.0F;
        RectF reticleBox = new RectF(overlayCenterX - (float)reticleRadius, overlayCenterY - (float)reticleRadius, overlayCenterX + (float)reticleRadius, overlayCenterY + (float)reticleRadius);
        // Any overlap counts, not full containment; boxes that only touch an edge do not.
        // intersect also shrinks reticleBox to the overlap, which is harmless because reticleBox
        // is local.
        return reticleBox.intersect(boundingBox);
    }

    @Override
    public void stop() {
        // Sets the inherited executor's shutdown flag before the detector is closed.
        executor.shutdown.set(true);
        try {
            // close() declares no checked exception here
            if (false) {
                throw (IOException) null;
            }
            detector.close();
        } catch (IOException e2) {
            // A close failure is logged, not rethrown, so stop still returns normally.
            Log.e("ProminentObjProcessor", "Failed to close object detector!", e2);
        }

    }

    public final CameraViewModel fragment;
    /**
     * Kept across frames; its state is what lets confirmation span many process calls.
     */
    public final ConfirmationTimer confirmationTimer;
    public final ObjectDetector detector;
    public final int reticleRadius;

}

package app.vision;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.common.InputImage;
import com.torrator.scannerplus.camera.GraphicOverlay;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;

import java.nio.ByteBuffer;

import app.prefs.FrameData;
import app.prefs.FrameSource;
import app.prefs.GuardedExecutor;

/**
 * Base of the frame processors: turns a preview frame into an InputImage, runs the detector of the
 * subclass on it and hands the results to the subclass on the main thread. A frame that comes
 * while the previous one is still being detected is dropped.
 */
public abstract class VisionProcessor {
    public final CameraViewModel viewModel;
    public final GuardedExecutor executor;
    public boolean busy;

    public VisionProcessor(CameraViewModel viewModel) {
        this.viewModel = viewModel;
        // Success and failure results are delivered on the main thread through this executor.
        this.executor = new GuardedExecutor(TaskExecutors.MAIN_THREAD);
    }

    public abstract Task<?> detect(InputImage image);

    public abstract void process(FrameSource frame, Object results, GraphicOverlay overlay);

    public abstract void stop();

    /**
     * Called from the camera's processing thread with an NV21 frame.
     */
    public void processFrame(ByteBuffer data, FrameMetadata metadata, GraphicOverlay overlay) {
        // The test and the set happen under one lock, so two frames can never both start a
        // detection.
        synchronized (this) {
            if (busy) {
                return;
            }
            busy = true;
        }
        // The camera reuses its buffer once this returns, so the detector gets its own copy.
        data = ByteBuffer.wrap(data.array().clone());
        InputImage image = InputImage.fromByteBuffer(data, metadata.width, metadata.height, metadata.rotation, InputImage.IMAGE_FORMAT_NV21);
        FrameData frame = new FrameData(data, metadata);
        // The InputImage and the FrameData share this copy, so the detector and process see the
        // same bytes.
        detect(image)
                .addOnSuccessListener(executor, results -> process(frame, results, overlay))
                .addOnFailureListener(executor, e -> Log.e("VisionProcessor", "Detection failed", e))
                .addOnCompleteListener(task -> {
                    // Locks the processor itself, the same lock as at the start; the complete
                    // listener runs after success or failure alike.
                    synchronized (VisionProcessor.this) {
                        busy = false;
                    }
                });
    }
}

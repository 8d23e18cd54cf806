package com.torrator.scannerplus.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;

import android.util.Size;
import com.torrator.scannerplus.pages.fragment.camera.CameraViewModel;

import java.nio.ByteBuffer;
import java.util.IdentityHashMap;
import java.util.List;

import app.vision.FrameMetadata;
import app.vision.VisionProcessor;
import kotlin.Pair;

/**
 * The back camera (android.hardware.Camera) of the camera screen: opens it for portrait preview,
 * feeds its NV21 preview frames one at a time to the current frame processor on a processing
 * thread, and takes pictures for the camera view model. CameraSourcePreview opens and starts it.
 */
public final class CameraHolder {
    private static final String TAG = "CameraHolder";
    /** The app runs in portrait, so frames come rotated by 90 degrees from the sensor. */
    private static final int ROTATION = 90;
    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 720;

    public final GraphicOverlay graphicOverlay;
    public Camera camera;
    public Size previewSize;
    public final FrameState frameProcessor = new FrameState();
    public Thread processingThread;
    public boolean flashOn;
    private final IdentityHashMap<byte[], ByteBuffer> bytesToByteBuffer = new IdentityHashMap<>();

    public CameraHolder(GraphicOverlay graphicOverlay) {
        this.graphicOverlay = graphicOverlay;
    }

    /**
     * Opens the back camera with the preview size, focus, flash and rotation set, and registers the
     * preview buffers. The caller sets the preview display and starts the preview.
     */
    public Camera open() {
        Camera camera = Camera.open();
        if (camera == null) {
            throw new IllegalStateException("No back camera");
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - PREVIEW_WIDTH) + Math.abs(size.height - PREVIEW_HEIGHT);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setRotation(ROTATION);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        applyFlash(parameters);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(ROTATION);
        previewSize = new Size(best.width, best.height);

        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                frameProcessor.setNextFrame(data, camera);
            }
        });
        synchronized (bytesToByteBuffer) {
            bytesToByteBuffer.clear();
            for (int i = 0; i < 4; i++) {
                camera.addCallbackBuffer(createBuffer(best.width, best.height));
            }
        }
        return camera;
    }

    private byte[] createBuffer(int width, int height) {
        int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        int size = (int) Math.ceil((long) width * height * bitsPerPixel / 8.0d) + 1;
        byte[] bytes = new byte[size];
        bytesToByteBuffer.put(bytes, ByteBuffer.wrap(bytes));
        return bytes;
    }

    private void applyFlash(Camera.Parameters parameters) {
        List<String> flashModes = parameters.getSupportedFlashModes();
        String mode = flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }

    /** Turns the torch on or off while the camera runs. */
    public synchronized void setFlash(boolean on) {
        flashOn = on;
        Camera camera = this.camera;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            applyFlash(parameters);
            camera.setParameters(parameters);
        }
    }

    /** Replaces the frame processor; the old one is stopped. */
    public void setFrameProcessor(VisionProcessor processor) {
        synchronized (frameProcessor.lock) {
            if (frameProcessor.processor != null) {
                frameProcessor.processor.stop();
            }
            frameProcessor.processor = processor;
        }
    }

    /**
     * Takes a picture and hands the JPEG to the view model. With detect, the corners of the
     * document are searched in the picture; without (a document was confirmed in the preview),
     * the picture goes on with no points and the screen uses the confirmed box.
     */
    public synchronized void bind(CameraViewModel viewModel, boolean detect) {
        Camera camera = this.camera;
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                try {
                    camera.startPreview();
                } catch (RuntimeException e) {
                    Log.e(TAG, "Could not restart the preview", e);
                }
                if (detect) {
                    viewModel.detectCorners(data);
                } else {
                    viewModel.detectionPoints.postValue(new Pair<>(data, null));
                }
            }
        });
    }

    /** Stops the processing thread and releases the camera. */
    public synchronized void stop() {
        synchronized (frameProcessor.lock) {
            frameProcessor.running = false;
            frameProcessor.pendingFrameData = null;
            frameProcessor.lock.notifyAll();
        }
        Thread thread = processingThread;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            processingThread = null;
        }
        Camera camera = this.camera;
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            this.camera = null;
        }
        synchronized (bytesToByteBuffer) {
            bytesToByteBuffer.clear();
        }
    }

    /** Stops the processor for good, when the screen goes. */
    public void release() {
        stop();
        setFrameProcessor(null);
    }

    /**
     * Hands the newest preview frame to the processor; older frames that were not processed yet are
     * given back to the camera.
     */
    public final class FrameState implements Runnable {
        public final Object lock = new Object();
        public boolean running;
        public VisionProcessor processor;
        ByteBuffer pendingFrameData;

        void setNextFrame(byte[] data, Camera camera) {
            synchronized (lock) {
                if (pendingFrameData != null) {
                    camera.addCallbackBuffer(pendingFrameData.array());
                    pendingFrameData = null;
                }
                ByteBuffer buffer;
                synchronized (bytesToByteBuffer) {
                    buffer = bytesToByteBuffer.get(data);
                }
                if (buffer == null) {
                    return;
                }
                pendingFrameData = buffer;
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                ByteBuffer data;
                VisionProcessor current;
                synchronized (lock) {
                    while (running && pendingFrameData == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (!running) {
                        return;
                    }
                    data = pendingFrameData;
                    pendingFrameData = null;
                    current = processor;
                }
                try {
                    Size size = previewSize;
                    if (current != null && size != null) {
                        current.processFrame(data, new FrameMetadata(size.getWidth(), size.getHeight(), ROTATION), graphicOverlay);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception thrown from receiver.", e);
                } finally {
                    Camera camera = CameraHolder.this.camera;
                    if (camera != null) {
                        camera.addCallbackBuffer(data.array());
                    }
                }
            }
        }
    }
}

/*
 * Shows a camera preview on a SurfaceView child and opens the camera only once two conditions
 * meet: a start has been asked for through start, and the surface exists. The flags are set on
 * different paths (start, the surface callbacks, layout), and each path calls startIfReady, so
 * whichever comes last opens the camera. On success startIfReady attaches the preview to the
 * surface, starts the frame processing thread, hands the preview size to the graphic overlay found
 * at inflation, and clears the request flag.
 */
package com.torrator.scannerplus.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.torrator.scannerplus.R;
import android.util.Size;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class CameraSourcePreview extends FrameLayout {
    /**
     * Created in the constructor and kept as the first child; its holder's callback drives
     * surfaceAvailable.
     */
    public final SurfaceView surfaceView;

    /**
     * True between surfaceCreated and surfaceDestroyed; startIfReady does nothing while it is
     * false.
     */
    public boolean surfaceAvailable;

    /**
     * Set by start, and cleared by stop and at the end of a startIfReady pass that threw nothing,
     * so a request stops causing work once it has been served.
     */
    public boolean startRequested;

    public CameraHolder cameraSource;

    public GraphicOverlay graphicOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        SurfaceView surfaceView = new SurfaceView(context);
        // The callback, not this constructor, decides when the camera may start.
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
        this.surfaceView = surfaceView;
    }

    /**
     * Requests the start of the given camera: it opens as soon as the surface exists.
     */
    public final void start(CameraHolder cameraHolder) {
        this.cameraSource = cameraHolder;
        this.startRequested = true;
        // If the surface already exists the camera opens now; otherwise the request waits for
        // surfaceCreated or onLayout.
        try {
            startIfReady();
        } catch (IOException | RuntimeException e) {
            Log.e("CameraSourcePreview", "Could not start camera source.", e);
        }
    }

    /**
     * Stops the camera; a later start opens it again.
     */
    public final void stop() {
        // Cleared first so that a surface created after this call does not reopen the camera.
        this.startRequested = false;
        CameraHolder cameraHolder = this.cameraSource;
        if (cameraHolder != null) {
            cameraHolder.stop();
        }
    }

    public final void startIfReady() throws IOException {
        // Example: start called before the surface exists leaves startRequested true and
        // surfaceAvailable false, so nothing happens until surfaceCreated sets the second flag and
        // calls here again.
        if (this.startRequested && this.surfaceAvailable) {
            CameraHolder cameraHolder = this.cameraSource;
            if (cameraHolder != null) {
                SurfaceHolder surfaceHolder = this.surfaceView.getHolder();
                Intrinsics.checkNotNullExpressionValue(surfaceHolder, "surfaceView.holder");
                // Locking the holder keeps the null check and the assignment of camera together,
                // so two callers holding this lock cannot both open it; an already open camera is
                // left as is.
                synchronized(cameraHolder) {
                    if (cameraHolder.camera == null) {
                        Camera camera = cameraHolder.open();
                        try {
                            camera.setPreviewDisplay(surfaceHolder);
                            camera.startPreview();
                        } catch (IOException | RuntimeException e) {
                            // The camera is released before rethrowing so a failed preview does
                            // not keep the device open; camera stays null and startRequested stays
                            // true, so a later surfaceCreated or onLayout retries.
                            camera.release();
                            throw e;
                        }
                        cameraHolder.camera = camera;

                        Thread processingThread = new Thread(cameraHolder.frameProcessor);
                        CameraHolder.FrameState frameState = cameraHolder.frameProcessor;
                        // running is set and waiters are woken under the state's lock before the
                        // thread starts, so the processor sees it set from its first check.
                        synchronized(frameState.lock) {
                            frameState.running = true;
                            frameState.lock.notifyAll();
                        }
                        processingThread.start();
                        cameraHolder.processingThread = processingThread;
                    }
                }
            }
            // Runs even when no holder was given, so the flag below is still cleared.
            requestLayout();

            GraphicOverlay graphicOverlay = this.graphicOverlay;
            if (graphicOverlay != null) {
                CameraHolder cameraHolder1 = this.cameraSource;
                if (cameraHolder1 != null) {
                    // The overlay takes its image size from the holder's preview size and then
                    // drops graphics left from any earlier session.
                    graphicOverlay.setCameraInfo(cameraHolder1);
                }
                graphicOverlay.clear();
            }
            this.startRequested = false;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.graphicOverlay =
                (GraphicOverlay) this.findViewById(R.id.camera_preview_graphic_overlay);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        CameraHolder cameraHolder = this.cameraSource;
        if (cameraHolder != null) {
            Size size = cameraHolder.previewSize;
        }

        // Every child, the surface and any overlay, is laid out to fill the whole area of this
        // view.
        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View child = this.getChildAt(i);
            child.layout(0, 0, width, height);
        }

        // Layout is one more path that can complete a pending start; only IOException is caught
        // here, so a RuntimeException from opening the camera reaches the layout caller.
        try {
            this.startIfReady();
        } catch (IOException e) {
            Log.e("CameraSourcePreview", "Could not start camera source.", e);
        }
    }

    public final class SurfaceCallback implements SurfaceHolder.Callback {

        public SurfaceCallback() {
            super();
        }

        @Override
        public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            Intrinsics.checkNotNullParameter(holder, "holder");
        }

        @Override
        public void surfaceCreated(final SurfaceHolder surface) {
            Intrinsics.checkNotNullParameter(surface, "surface");
            // Set before the call so startIfReady sees the surface as ready.
            CameraSourcePreview.this.surfaceAvailable = true;
            try {
                CameraSourcePreview.this.startIfReady();
            } catch (IOException e) {
                Log.e("CameraSourcePreview", "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder surface) {
            Intrinsics.checkNotNullParameter(surface, "surface");
            // Any later startIfReady does nothing until the surface is created again.
            CameraSourcePreview.this.surfaceAvailable = false;
        }

    }
}

// Stand-in for ML Kit's com.google.mlkit.vision.objects.ObjectDetection (ML Kit is not served):
// getClient hands object detection on to OpenCV (org.openpnp:opencv, loaded by OpenCVLoader). The detector finds the most
// prominent document-like shape: edges (Canny) -> outer contours -> the largest one -> its box.
// In STREAM_MODE a box that overlaps the previous one keeps its tracking id, as ML Kit's tracker.
package com.google.mlkit.vision.objects;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ObjectDetection {
    private ObjectDetection() {
    }

    public static ObjectDetector getClient(ObjectDetectorOptions options) {
        return new OpenCvObjectDetector(options);
    }

    static final class OpenCvObjectDetector implements ObjectDetector {
        private static final int MAX_SIDE = 640;
        private final ObjectDetectorOptions options;
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private Rect lastBox;
        private int lastTrackingId;

        OpenCvObjectDetector(ObjectDetectorOptions options) {
            this.options = options;
            org.opencv.android.OpenCVLoader.initDebug();
        }

        @Override
        public Task<List<DetectedObject>> process(InputImage image) {
            return Tasks.call(executor, () -> detect(image));
        }

        @Override
        public void close() {
            executor.shutdown();
        }

        private List<DetectedObject> detect(InputImage image) {
            Object[] luminance = image.uprightLuminance();
            byte[] data = (byte[]) luminance[0];
            int width = (Integer) luminance[1];
            int height = (Integer) luminance[2];
            Mat gray = new Mat(height, width, CvType.CV_8UC1);
            gray.put(0, 0, data);
            double scale = Math.min(1.0, (double) MAX_SIDE / Math.max(width, height));
            Mat small = new Mat();
            Imgproc.resize(gray, small, new Size(Math.max(1, width * scale), Math.max(1, height * scale)));
            Imgproc.GaussianBlur(small, small, new Size(5, 5), 0);
            Mat edges = new Mat();
            Imgproc.Canny(small, edges, 50, 150);
            Imgproc.dilate(edges, edges, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(3, 3)));
            List<MatOfPoint> contours = new ArrayList<>();
            Imgproc.findContours(edges, contours, new Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
            double minArea = 0.1 * small.rows() * small.cols();
            org.opencv.core.Rect best = null;
            double bestArea = 0;
            for (MatOfPoint contour : contours) {
                org.opencv.core.Rect box = Imgproc.boundingRect(contour);
                double area = (double) box.width * box.height;
                if (area >= minArea && area > bestArea) {
                    best = box;
                    bestArea = area;
                }
            }
            gray.release();
            small.release();
            edges.release();
            if (best == null) {
                synchronized (this) {
                    lastBox = null;
                }
                return Collections.emptyList();
            }
            Rect rect = new Rect((int) (best.x / scale), (int) (best.y / scale),
                    (int) ((best.x + best.width) / scale), (int) ((best.y + best.height) / scale));
            Integer trackingId = null;
            if (options.getDetectorMode() == ObjectDetectorOptions.STREAM_MODE) {
                synchronized (this) {
                    if (lastBox == null || overlap(lastBox, rect) < 0.5) {
                        lastTrackingId++;
                    }
                    lastBox = rect;
                    trackingId = lastTrackingId;
                }
            }
            List<DetectedObject> result = new ArrayList<>();
            // Labels are always empty here, since no classification is done.
            result.add(new DetectedObject(rect, trackingId, new ArrayList<>()));
            return result;
        }

        /** Intersection over union of two boxes. */
        private static double overlap(Rect a, Rect b) {
            int iw = Math.min(a.right, b.right) - Math.max(a.left, b.left);
            int ih = Math.min(a.bottom, b.bottom) - Math.max(a.top, b.top);
            if (iw <= 0 || ih <= 0) {
                return 0;
            }
            double inter = (double) iw * ih;
            double union = (double) a.width() * a.height() + (double) b.width() * b.height() - inter;
            return inter / union;
        }
    }
}

/*
 * Holds the camera screen's state: an ML Kit object detector set up for still images, LiveData
 * streams for detection state, results, corner points, saved images and barcodes, plus busy/pause
 * flags. addCapturedImages appends captured images, as Uris or raw bytes, to two parallel queues
 * and posts the first one on savedImage. publishImages later posts the whole image queue at once.
 * detectCorners decodes one photo, runs the detector on it, and always posts the photo bytes with
 * a corner map on detectionPoints, falling back to default corners.
 */
package com.torrator.scannerplus.pages.fragment.camera;

import android.app.Application;
import android.net.Uri;
import android.os.CountDownTimer;

import androidx.lifecycle.MutableLiveData;

import com.google.mlkit.vision.objects.ObjectDetection;

import app.edit.model.ExportViewModel;

import app.vision.FrameMetadata;

import app.detection.DetectedObjectState;

import java.util.ArrayList;

import kotlin.Pair;

import com.google.mlkit.vision.barcode.common.Barcode;

import com.google.mlkit.vision.objects.ObjectDetector;

import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions;

public final class CameraViewModel extends ExportViewModel {

    /**
     * Stages of a detection, stored through detectionState.
     */
    public enum DetectionState { NOT_STARTED, DETECTING, DETECTED, CONFIRMING, CONFIRMED }

    public final ObjectDetector objectDetector;

    public final MutableLiveData<DetectionState> detectionState = new MutableLiveData<>();
    public final MutableLiveData<Pair<DetectedObjectState, FrameMetadata>> detectedResult = new MutableLiveData<>();
    public final MutableLiveData<Pair<byte[], java.util.Map<Integer, android.graphics.PointF>>> detectionPoints = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isConfirmed = new MutableLiveData<>();
    public final MutableLiveData<Pair<Uri, byte[]>> savedImage = new MutableLiveData<>();
    public final MutableLiveData<Barcode> scanResult = new MutableLiveData<>();

    public boolean isCancelled = false;
    public boolean isFinished = false;
    public boolean isPaused = false;
    public boolean isProcessing = false;

    public CountDownTimer countDownTimer;
    public DetectedObjectState currentDocument;
    public FrameMetadata currentDetection;
    public Integer selectedIndex;

    public CameraViewModel(Application application) {
        super(application);
        ObjectDetectorOptions.Builder builder = new ObjectDetectorOptions.Builder();
        // Single-image mode suits detectCorners, which sends one decoded still photo at a time
        // rather than a video stream.
        builder.setDetectorMode(ObjectDetectorOptions.SINGLE_IMAGE_MODE);
        ObjectDetectorOptions options = builder.build();
        objectDetector = ObjectDetection.getClient(options);
    }

    /**
     * pendingImages and pendingPoints are parallel lists: entry i of each describes the same
     * image, because addCapturedImages always appends to both together.
     */
    public ArrayList<Pair<Uri, byte[]>> pendingImages = new ArrayList<>();
    public ArrayList<java.util.Map<Integer, android.graphics.PointF>> pendingPoints = new ArrayList<>();
    public MutableLiveData<ArrayList<Pair<Uri, byte[]>>> pendingImagesLiveData = new MutableLiveData<>();

    // Each set bit of n leaves the matching list argument at its default (null)
    public static void addCapturedImages(CameraViewModel viewModel, ArrayList<Uri> uriImages, ArrayList<Pair<java.util.Map<Integer, android.graphics.PointF>, byte[]>> scannedResults, ArrayList<byte[]> byteArrays, int n) {
        // Example: n = 4 clears byteArrays, so only the Uri list is read; n = 7 clears all three
        // lists, and then byteArrays.get(0) below fails.
        if ((n & 1) != 0) {
            uriImages = null;
        }
        if ((n & 2) != 0) {
            scannedResults = null;
        }
        if ((n & 4) != 0) {
            byteArrays = null;
        }
        if (uriImages != null) {
            int index = 0;
            for (Object o : uriImages) {
                int n2 = index + 1;
                Uri uri = (Uri)o;
                Pair<Uri, byte[]> e = new Pair<>(uri, null);
                viewModel.pendingImages.add(e);
                // Corner points are looked up by the same index, so scannedResults needs at least
                // as many entries as uriImages or get throws; with no scannedResults the image is
                // queued with null points.
                viewModel.pendingPoints.add(scannedResults != null ? (java.util.Map<Integer, android.graphics.PointF>)scannedResults.get(index).getFirst() : null);
                index = n2;
            }
        }
        if (byteArrays != null) {
            int index2 = 0;
            // index2 starts again at 0, so byte array k takes its points from scannedResults entry
            // k even when Uris were added first.
            for (Object o2 : byteArrays) {
                int n3 = index2 + 1;
                byte[] b = (byte[])o2;
                Pair<Uri, byte[]> dataBinding = new Pair<>(null, b);
                viewModel.pendingImages.add(dataBinding);
                viewModel.pendingPoints.add(scannedResults != null ? (java.util.Map<Integer, android.graphics.PointF>)scannedResults.get(index2).getFirst() : null);
                index2 = n3;
            }
        }
        // Show the first added image
        if (uriImages != null) {
            // Uris take precedence when both lists are given; get(0) throws on an empty list, and
            // when uriImages is null, byteArrays must be non-null and non-empty.
            Uri uri2 = uriImages.get(0);
            viewModel.savedImage.postValue(new Pair<Uri, byte[]>(uri2, null));
        } else {
            byte[] image2 = byteArrays.get(0);
            viewModel.savedImage.postValue(new Pair<Uri, byte[]>(null, image2));
        }
    }

    public final void publishImages() {
        // Posts the same list object rather than a copy, so observers see later additions to
        // pendingImages too.
        pendingImagesLiveData.postValue(pendingImages);
    }

    /**
     * Looks for the document in a taken photo. The corners of the first detected box (or the full
     * frame when none is found or the photo cannot be decoded) are posted with the photo bytes on
     * detectionPoints.
     */
    public final void detectCorners(byte[] bytes) {
        // The holder lets the success callback swap in detected corners; until then it points at
        // the shared default corner map from ScanDefaults.
        kotlin.jvm.internal.Ref.ObjectRef<java.util.HashMap<Integer, android.graphics.PointF>> points = new kotlin.jvm.internal.Ref.ObjectRef<>();
        points.element = menus.ScanDefaults.cornerPoints;
        // Null or empty bytes skip decoding, and decodeByteArray returns null for data it cannot
        // read; both lead to the early post with default corners.
        android.graphics.Bitmap bitmap = bytes == null || bytes.length == 0 ? null : android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            detectionPoints.postValue(new Pair<>(bytes, points.element));
            return;
        }
        // Rotation 0: the bitmap is passed to the detector as decoded, with no orientation
        // correction.
        com.google.mlkit.vision.common.InputImage image = com.google.mlkit.vision.common.InputImage.fromBitmap(bitmap, 0);
        // The success listener is given the points holder and the image, and the completion
        // listener reads points.element afterwards to post the result.
        objectDetector.process(image)
                .addOnSuccessListener(new app.documentdetail.callbacks.LiveDataObserver(new app.camera.ContourPointsCallback(points, image), 4))
                // Posted on completion, so a failed detection still delivers the photo (full frame).
                .addOnCompleteListener(task -> detectionPoints.postValue(new Pair<>(bytes, points.element)));
    }
}

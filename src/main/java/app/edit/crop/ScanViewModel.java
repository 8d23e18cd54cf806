package app.edit.crop;

import app.edit.pages.DocumentViewModel;
import kotlin.collections.MapsKt;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.google.mlkit.vision.objects.ObjectDetection;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.objects.DetectedObject;
import com.google.mlkit.vision.objects.ObjectDetector;
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions;
import android.graphics.Rect;
import app.prefs.QuadGeometryKt;
import app.prefs.ViewUtils;
import java.util.List;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds crop detection and rotation results as observable pairs keyed by page index.
 */
public final class ScanViewModel extends DocumentViewModel {
    public final ObjectDetector objectDetector;
    public final MutableLiveData<Pair<Integer, Map<Integer, PointF>>> detectedPoints = new MutableLiveData<>();
    public final MutableLiveData<Pair<Bitmap, Map<Integer, PointF>>> rotatedResult = new MutableLiveData<>();
    public final MutableLiveData<Pair<Integer, Boolean>> loadingState = new MutableLiveData<>();

    // The auto frame of the crop screen (CropRotateClickListener): the detector is given the shown
    // page bitmap; a usable first box becomes the page's crop points (croppedImage, the same
    // LiveData as detectedPoints, which PolygonPointsUpdater applies), anything else resets the
    // page to the full frame (loadBitmapPreView -> loadingState -> PolygonInitAction).

    /** The image last handed to the detector. */
    public InputImage inputImage;
    /** The page the crop screen last took a bitmap of (CropRotateFragment.getCropBitmap). */
    public int detectionPage = -1;
    /** The owner the crop screen observes the auto-frame result with (its view lifecycle). */
    public LifecycleOwner lifecycleOwner;
    /** True while an auto frame runs; false once its result is handled. */
    public final MutableLiveData<Boolean> progress = new MutableLiveData<>();
    /** The found crop of a page: (page, corners as fractions of the page). */
    public final MutableLiveData<Pair<Integer, Map<Integer, PointF>>> croppedImage = detectedPoints;
    /** Size of the page bitmap the last found corners belong to. */
    public int previewWidth;
    public int previewHeight;

    public ScanViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        ObjectDetectorOptions.Builder builder = new ObjectDetectorOptions.Builder();
        // Detector mode value set before building the object detector.
        builder.setDetectorMode(ObjectDetectorOptions.SINGLE_IMAGE_MODE);
        this.objectDetector = new RecordingDetector(ObjectDetection.getClient(builder.build()));
    }

    /**
     * Divides each of corners 0 to 3 by the real size; e.g. x 540 with width 1080 gives 0.5. All
     * four keys must be present, and a zero size gives infinite or NaN values.
     */
    public final Map<Integer, PointF> normalizePoints(float realWidth, float realHeight, Map<Integer, ? extends PointF> points) {
        PointF pointF = points.get(0);
        Intrinsics.checkNotNull(pointF);
        float f = pointF.x / realWidth;
        PointF pointF2 = points.get(0);
        Intrinsics.checkNotNull(pointF2);
        float f2 = pointF2.y / realHeight;
        PointF pointF3 = points.get(1);
        Intrinsics.checkNotNull(pointF3);
        float f3 = pointF3.x / realWidth;
        PointF pointF4 = points.get(1);
        Intrinsics.checkNotNull(pointF4);
        float f4 = pointF4.y / realHeight;
        PointF pointF5 = points.get(2);
        Intrinsics.checkNotNull(pointF5);
        float f5 = pointF5.x / realWidth;
        PointF pointF6 = points.get(2);
        Intrinsics.checkNotNull(pointF6);
        float f6 = pointF6.y / realHeight;
        PointF pointF7 = points.get(3);
        Intrinsics.checkNotNull(pointF7);
        float f7 = pointF7.x / realWidth;
        PointF pointF8 = points.get(3);
        Intrinsics.checkNotNull(pointF8);
        float f8 = pointF8.y / realHeight;
        HashMap hashMap = new HashMap();
        hashMap.put(0, new PointF(f, f2));
        hashMap.put(1, new PointF(f3, f4));
        hashMap.put(2, new PointF(f5, f6));
        hashMap.put(3, new PointF(f7, f8));
        return hashMap;
    }

    /**
     * Rotates the bitmap by the angle and remaps the four normalized corners to match; any angle
     * other than exactly 90 is treated as -90 / 270 by the else branch.
     */
    public final void rotateBitmapAndPoints(Bitmap bitmap, float rotationAngle, Map<Integer, ? extends PointF> pointsMap, float realWidth, float realHeight) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotationAngle);
        // The bitmap is rotated about its origin, but createBitmap shifts the result back into
        // view, so only the point mapping below has to follow the rotation.
        Bitmap bitmapRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        Intrinsics.checkNotNullExpressionValue(bitmapRotated, "createBitmap(bitmap, 0, \u2026ap.height, matrix, false)");
        Map<Integer, PointF> pointsNorm = normalizePoints(realWidth, realHeight, pointsMap);
        HashMap hashMap = new HashMap();
        boolean z = rotationAngle == 90.0f;
        Map<Integer, PointF> map = pointsNorm;
        // Normalized corners are moved to their places in the rotated bitmap
        if (z) {
            HashMap hashMap2 = (HashMap) map;
            // Clockwise quarter turn: (x, y) becomes (1 - y, x), and the keys move with it, so old
            // top-left (0) becomes top-right (1). Example: (0.2, 0.1) goes to (0.9, 0.2).
            hashMap.put(1, new PointF(1 - ((PointF) hashMap2.get(0)).y, ((PointF) hashMap2.get(0)).x));
            hashMap.put(3, new PointF(1 - ((PointF) hashMap2.get(1)).y, ((PointF) hashMap2.get(1)).x));
            hashMap.put(0, new PointF(1 - ((PointF) MapsKt.getValue(hashMap2, 2)).y, ((PointF) MapsKt.getValue(hashMap2, 2)).x));
            hashMap.put(2, new PointF(1 - ((PointF) MapsKt.getValue(hashMap2, 3)).y, ((PointF) MapsKt.getValue(hashMap2, 3)).x));
        } else {
            HashMap hashMap3 = (HashMap) map;
            // Counter-clockwise quarter turn: (x, y) becomes (y, 1 - x), and old top-left (0)
            // becomes bottom-left (2). Example: (0.2, 0.1) goes to (0.1, 0.8).
            hashMap.put(2, new PointF(((PointF) hashMap3.get(0)).y, 1 - ((PointF) hashMap3.get(0)).x));
            hashMap.put(0, new PointF(((PointF) hashMap3.get(1)).y, 1 - ((PointF) hashMap3.get(1)).x));
            hashMap.put(3, new PointF(((PointF) MapsKt.getValue(hashMap3, 2)).y, 1 - ((PointF) MapsKt.getValue(hashMap3, 2)).x));
            hashMap.put(1, new PointF(((PointF) MapsKt.getValue(hashMap3, 3)).y, 1 - ((PointF) MapsKt.getValue(hashMap3, 3)).x));
        }
        // Points stay normalized here; the observer scales them to the new view.
        this.rotatedResult.postValue(new Pair<>(bitmapRotated, hashMap));
    }

    /**
     * The corners of a detected box as fractions of the detected image (keys 0 top-left, 1
     * top-right, 2 bottom-left, 3 bottom-right), and whether they make a usable quad.
     */
    public final Pair<Map<Integer, PointF>, Boolean> areCornersValid(Rect box) {
        InputImage image = this.inputImage;
        if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0 || box.width() <= 0 || box.height() <= 0) {
            return new Pair<>(new HashMap<>(), Boolean.FALSE);
        }
        Map<Integer, PointF> corners = ViewUtils.rectToCorners(box, (float) image.getWidth(), (float) image.getHeight());
        for (PointF corner : corners.values()) {
            corner.x = Math.max(0f, Math.min(1f, corner.x));
            corner.y = Math.max(0f, Math.min(1f, corner.y));
        }
        // The quad test works on whole pixels, so it is given the box's pixel corners.
        return new Pair<>(corners, QuadGeometryKt.isValidQuad(ViewUtils.rectToCorners(box, 1f, 1f)));
    }

    /** Remembers the size of the page bitmap the found corners belong to. */
    public final void updatePreviewSize(int width, int height, Map<Integer, PointF> corners) {
        this.previewWidth = width;
        this.previewHeight = height;
    }

    /**
     * The crop found on bitmap for the page being framed: (page, corners), the value the crop
     * screen hands on to croppedImage. The corners are fractions, so they fit the page at any size.
     */
    public final LiveData<Pair<Integer, Map<Integer, PointF>>> getCroppedBitmap2(Bitmap bitmap, Map<Integer, PointF> corners) {
        MutableLiveData<Pair<Integer, Map<Integer, PointF>>> result = new MutableLiveData<>();
        result.setValue(new Pair<>(detectionPage, corners));
        return result;
    }

    /** Nothing usable was found on page index: it goes back to the full frame. */
    public final void loadBitmapPreView(int index) {
        this.loadingState.postValue(new Pair<>(index, Boolean.TRUE));
    }

    /** The detector, remembering each image it is given as inputImage. */
    private final class RecordingDetector implements ObjectDetector {
        private final ObjectDetector detector;

        RecordingDetector(ObjectDetector detector) {
            this.detector = detector;
        }

        @Override
        public Task<List<DetectedObject>> process(InputImage image) {
            inputImage = image;
            progress.setValue(Boolean.TRUE);
            return detector.process(image);
        }

        @Override
        public void close() {
            detector.close();
        }
    }

    @Override
    protected void onCleared() {
        objectDetector.close();
        super.onCleared();
    }
}

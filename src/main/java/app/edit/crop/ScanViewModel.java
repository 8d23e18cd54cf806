package app.edit.crop;

import app.edit.pages.DocumentViewModel;
import kotlin.collections.MapsKt;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.lifecycle.z_2;

import com.google.mlkit.vision.objects.internal.ObjectDetectorImpl;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds crop detection and rotation results as observable pairs keyed by page index.
 */
public final class ScanViewModel extends DocumentViewModel {
    public final we.b_2 objectDetector;
    public final z_2<Pair<Integer, Map<Integer, PointF>>> detectedPoints = new z_2<>();
    public final z_2<Pair<Bitmap, Map<Integer, PointF>>> rotatedResult = new z_2<>();
    public final z_2<Pair<Integer, Boolean>> loadingState = new z_2<>();

    public ScanViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        ze.a_2.a_3 builder = new ze.a_2.a_3();
        // Detector mode value set before building the object detector.
        builder.a = 2;
        this.objectDetector = new ObjectDetectorImpl(builder.a());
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
        this.rotatedResult.k(new Pair<>(bitmapRotated, hashMap));
    }
}

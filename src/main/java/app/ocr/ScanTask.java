/*
 * Crops a user-selected quadrilateral out of a bitmap with a perspective transform and posts the
 * result to the view model's bitmapData. Corner points arrive in view coordinates keyed 0 to 3 and
 * are scaled to bitmap pixels. They are then mapped onto the full bitmap rectangle with a
 * polygon-to-polygon matrix. The transformed image is cropped at the offset where that rectangle
 * lands and redrawn at the aspect ratio of the selection's bounding box. invokeSuspend contains no
 * suspension point, so the whole job runs synchronously in one call.
 */
package app.ocr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.math.MathKt;

@DebugMetadata(c = "com.torrator.scannerplus.pages.fragment.ocr.OcrSelectAreaViewModel$scanTask$1", f = "OcrSelectAreaViewModel.kt", l = {}, m = "invokeSuspend")
public final class ScanTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Bitmap bitmap;
    public final Map<Integer, PointF> points;
    public final int targetHeight;
    public final int targetWidth;
    public final OcrSelectAreaViewModel viewModel;

    // targetWidth and targetHeight are the size of the view in which the points were picked; they
    // become the divisors when scaling to bitmap pixels.
    public ScanTask(Bitmap bitmap, Map<Integer, ? extends PointF> map, int targetWidth, int targetHeight, OcrSelectAreaViewModel ocrSelectAreaViewModel, Continuation<? super ScanTask> completion) {
        super(2, (Continuation) completion);
        this.bitmap = bitmap;
        this.points = (Map<Integer, PointF>) map;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.viewModel = ocrSelectAreaViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ScanTask(this.bitmap, this.points, this.targetWidth, this.targetHeight, this.viewModel, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object scope, Object obj) {
        // Ignores the scope and builds a fresh instance with the given continuation, then runs its
        // body at once. The body never suspends, so the bitmap has been posted before invoke
        // returns.
        new ScanTask(this.bitmap, this.points, this.targetWidth, this.targetHeight, this.viewModel, (Continuation) obj).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value carries a failure; on a normal start the value is Unit.
        ResultKt.throwOnFailure(obj);
        Bitmap original = this.bitmap;
        Map<Integer, PointF> map = this.points;
        int viewWidth = this.targetWidth;
        int viewHeight = this.targetHeight;
        Intrinsics.checkNotNullParameter(original, "original");
        Intrinsics.checkNotNullParameter(map, "points");
        // Scale the selected corners from view coordinates to bitmap coordinates
        float scaleX = (float) original.getWidth() / viewWidth;
        float scaleY = (float) original.getHeight() / viewHeight;
        // Example: a 2000x1000 bitmap picked in a 500x250 view gives a scale of 4 on both axes, so
        // a corner at (100,50) becomes (400,200). MapsKt.getValue throws if any of keys 0 to 3 is
        // missing.
        float x0 = ((PointF) MapsKt.getValue(map, 0)).x * scaleX;
        float x1 = ((PointF) MapsKt.getValue(map, 1)).x * scaleX;
        float x2 = ((PointF) MapsKt.getValue(map, 2)).x * scaleX;
        float x3 = ((PointF) MapsKt.getValue(map, 3)).x * scaleX;
        float y0 = ((PointF) MapsKt.getValue(map, 0)).y * scaleY;
        float y1 = ((PointF) MapsKt.getValue(map, 1)).y * scaleY;
        float y2 = ((PointF) MapsKt.getValue(map, 2)).y * scaleY;
        float y3 = ((PointF) MapsKt.getValue(map, 3)).y * scaleY;
        // Bounding box size of the selected quadrilateral
        float polygonWidth = Math.max(Math.max(Math.max(x0, x1), x2), x3) - Math.min(Math.min(Math.min(x0, x1), x2), x3);
        float polygonHeight = Math.max(Math.max(Math.max(y0, y1), y2), y3) - Math.min(Math.min(Math.min(y0, y1), y2), y3);
        // Corners are listed as 0, 1, 3, 2 so that they run clockwise: top-left, top-right,
        // bottom-right, bottom-left. This matches the order of the corners in dst.
        float[] src = {x0, y0, x1, y1, x3, y3, x2, y2};
        float[] dst = {0.0f, 0.0f, original.getWidth(), 0.0f, original.getWidth(), original.getHeight(), 0.0f, original.getHeight()};
        Matrix matrix = new Matrix();
        // Returns false when the mapping cannot be solved, for example with collinear corners.
        // That case falls back to the original bitmap.
        boolean polyToPoly = matrix.setPolyToPoly(src, 0, dst, 0, 4);
        // Offsets of the transformed image where the mapped corners fall outside the bitmap
        float[] topLeft = {0.0f, 0.0f};
        matrix.mapPoints(topLeft);
        int topLeftX = MathKt.roundToInt(topLeft[0]);
        int topLeftY = MathKt.roundToInt(topLeft[1]);
        float[] topRight = {original.getWidth(), 0.0f};
        matrix.mapPoints(topRight);
        int topRightY = MathKt.roundToInt(topRight[1]);
        float[] bottomLeft = {0.0f, original.getHeight()};
        matrix.mapPoints(bottomLeft);
        // Takes the larger negation of the two left-edge corners for X and of the two top-edge
        // corners for Y. For example, if top-left maps to x -30 and bottom-left to x -50, offsetX
        // is 50.
        int offsetX = Math.max(-topLeftX, -MathKt.roundToInt(bottomLeft[0]));
        int offsetY = Math.max(-topRightY, -topLeftY);
        Bitmap result;
        if (polyToPoly) {
            try {
                // filter=true smooths the transform. The result spans the bounding box of the
                // whole transformed original, which can be much larger than the original.
                Bitmap transformed = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                Intrinsics.checkNotNullExpressionValue(transformed, "createBitmap(original, 0\u2026nal.height, matrix, true)");
                Bitmap cropped;
                // Each of the four branches clamps the crop. Width or height shrinks to what is
                // left of transformed past the offset whenever a full original-size region would
                // run off its right or bottom edge. For example, with transformed width 2100,
                // offsetX 200 and original width 2000, the width becomes 1900.
                if (offsetX + original.getWidth() > transformed.getWidth() && offsetY + original.getHeight() <= transformed.getHeight()) {
                    cropped = Bitmap.createBitmap(transformed, offsetX, offsetY, transformed.getWidth() - offsetX, original.getHeight(), null, true);
                } else if (offsetX + original.getWidth() <= transformed.getWidth() && offsetY + original.getHeight() > transformed.getHeight()) {
                    cropped = Bitmap.createBitmap(transformed, offsetX, offsetY, original.getWidth(), transformed.getHeight() - offsetY, null, true);
                } else if (offsetX + original.getWidth() > transformed.getWidth() && offsetY + original.getHeight() > transformed.getHeight()) {
                    cropped = Bitmap.createBitmap(transformed, offsetX, offsetY, transformed.getWidth() - offsetX, transformed.getHeight() - offsetY, null, true);
                } else {
                    cropped = Bitmap.createBitmap(transformed, offsetX, offsetY, original.getWidth(), original.getHeight(), null, true);
                }
                if (cropped != null) {
                    // Restore the aspect ratio of the selected area within the original bounds
                    float scaledHeight;
                    float scaledWidth;
                    // Fits the bounding box's aspect ratio inside the original's size. A 2000x1000
                    // original with a 1200x400 box (ratio 3 against 2) takes the first branch and
                    // gives 2000x667. A 400x400 box takes the second branch and gives 1000x1000.
                    if (polygonWidth / polygonHeight > (float) original.getWidth() / original.getHeight()) {
                        scaledHeight = original.getWidth() / polygonWidth * polygonHeight;
                        scaledWidth = original.getWidth();
                    } else {
                        scaledWidth = original.getHeight() / polygonHeight * polygonWidth;
                        scaledHeight = original.getHeight();
                    }
                    int newWidth = MathKt.roundToInt(scaledWidth);
                    int newHeight = MathKt.roundToInt(scaledHeight);
                    // A NaN size makes roundToInt throw and a zero size makes createBitmap throw.
                    // Both are caught below, and the original is posted instead.
                    Bitmap createBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                    Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(newWidth, n\u2026 Bitmap.Config.ARGB_8888)");
                    float newWidthF = newWidth;
                    float outputScaleX = newWidthF / cropped.getWidth();
                    float newHeightF = newHeight;
                    float outputScaleY = newHeightF / cropped.getHeight();
                    float centerX = newWidthF / 2.0f;
                    float centerY = newHeightF / 2.0f;
                    Matrix matrix2 = new Matrix();
                    // The scale is taken about the output center, and the draw below centers
                    // cropped on that same point, so cropped is stretched to fill exactly newWidth
                    // by newHeight.
                    matrix2.setScale(outputScaleX, outputScaleY, centerX, centerY);
                    Canvas canvas = new Canvas(createBitmap);
                    canvas.setMatrix(matrix2);
                    // FILTER_BITMAP_FLAG smooths the scaled pixels.
                    canvas.drawBitmap(cropped, centerX - cropped.getWidth() / 2, centerY - cropped.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
                    cropped = createBitmap;
                }
                // transformed is recycled only after its pixels have been copied into cropped and
                // redrawn into the new output bitmap.
                transformed.recycle();
                System.gc();
                result = cropped;
            } catch (OutOfMemoryError | Exception unused) {
                this.viewModel.bitmapData.postValue(original);
                return Unit.INSTANCE;
            }
        } else {
            result = original;
        }
        // When the corners could not be mapped, the original bitmap is posted instead.
        Intrinsics.checkNotNull(result);
        // postValue hands the value to observers on the main thread, so this body can run on any
        // thread.
        this.viewModel.bitmapData.postValue(result);
        return Unit.INSTANCE;
    }
}

package app.camera;

import android.graphics.PointF;

import java.util.HashMap;
import java.util.List;

import app.prefs.ViewUtils;
import com.google.mlkit.vision.common.InputImage;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;
import menus.ScanDefaults;
import com.google.mlkit.vision.objects.DetectedObject;

/**
 * Turns the detected objects into corner points, falling back to the full-frame corners when nothing was detected.
 */
public final class ContourPointsCallback extends Lambda implements Function1 {
    public final ObjectRef<HashMap<Integer, PointF>> resultRef;
    public final InputImage callback;

    
    public ContourPointsCallback(ObjectRef<HashMap<Integer, PointF>> resultRef,  InputImage callback) {
        super(1);
        
        this.resultRef = resultRef;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object detectedObjects) {
        // The listener receives an untyped argument, so the cast assumes the caller always passes
        // a List of DetectedObject; anything else throws ClassCastException here.
        List<DetectedObject> result = (List<DetectedObject>)detectedObjects;
    
        // Corner points are taken from the bounding box of the first detected object
            if (result.size() > 0) {
                // Only the first detected object is used and any further objects are ignored; the
                // size check above keeps first() from throwing on an empty list.
                final DetectedObject object = CollectionsKt.first(result);

                // The bounding box is converted using the request's width and height as floats, so
                // the result depends on those matching the analysed frame.
                final HashMap<Integer, PointF> cornerPoints = ViewUtils.getCornerPoints(
                    object.getBoundingBox(),
                    (float) callback.getWidth(),
                    (float) callback.getHeight()
                );
                Intrinsics.checkNotNull(cornerPoints);

                resultRef.element = cornerPoints;
            } else {
                // Nothing detected: use the full-frame corner points
                resultRef.element = ScanDefaults.cornerPoints;
            }

            // Kotlin Function1 callers expect Unit rather than null.
            return Unit.INSTANCE;
    }
}

/*
 * Snapshot of one detected object, copying its tracking id, bounding box and labels, and keeping
 * the frame it came from so a confirmed detection can be used after later frames arrive.
 */
package app.detection;

import android.graphics.Rect;

import java.util.List;

import app.prefs.FrameSource;
import com.google.mlkit.vision.objects.DetectedObject;

import kotlin.jvm.internal.Intrinsics;

public final class DetectedObjectState {
    public DetectedObjectState(DetectedObject obj, int i, FrameSource frame) {
        this.frame = frame;
        // The tracking id can be null for an untracked object, so it is kept as an Integer.
        this.trackingId = obj.getTrackingId();
        var boundingBox = obj.getBoundingBox();
        // Throws at once if the detector hands back a null box, instead of failing later when the
        // box is read.
        Intrinsics.checkNotNullExpressionValue(boundingBox, "detectedObject.boundingBox");
        this.boundingBox = boundingBox;
        var labels = obj.getLabels();
        Intrinsics.checkNotNullExpressionValue(labels, "detectedObject.labels");
        this.labels = labels;
    }

    public final FrameSource frame;
    public final Integer trackingId;
    public Rect boundingBox;
    public final List<DetectedObject.Label> labels;
}

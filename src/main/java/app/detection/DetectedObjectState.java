package app.detection;

import android.graphics.Rect;

import java.util.List;

import app.prefs.FrameSource;

import kotlin.jvm.internal.Intrinsics;

/**
 * Snapshot of one detection together with the frame it came from. The int argument is not stored.
 */
public final class DetectedObjectState {
    public DetectedObjectState(we.a_2 obj, int i, FrameSource frame) {
        this.frame = frame;
        this.trackingId = obj.b;
        var boundingBox = obj.a;
        Intrinsics.checkNotNullExpressionValue(boundingBox, "detectedObject.boundingBox");
        this.boundingBox = boundingBox;
        var labels = obj.c;
        Intrinsics.checkNotNullExpressionValue(labels, "detectedObject.labels");
        this.labels = labels;
    }

    public final FrameSource frame;
    public final Integer trackingId;
    public Rect boundingBox;
    public final List<we.a_2.a_3> labels;
}

/*
 * Handles the object list from one detection run for page index. The first object's bounding box
 * is turned into corners, with the request's c and d passed where rectToCorners takes the image
 * width and height, and those corners go to detectedPoints. An empty list instead puts (index,
 * TRUE) on loadingState.
 */
package app.edit.crop;

import android.graphics.PointF;
import android.graphics.Rect;

import androidx.lifecycle.z_2;

import app.prefs.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DetectionResultAction extends Lambda implements Function1 {
    public final ue.a_2 imageRequest;
    public final ScanViewModel viewModel;

    public DetectionResultAction(ue.a_2 imageRequest, ScanViewModel viewModel, int i) {
        super(1);
        this.imageRequest = imageRequest;
        this.viewModel = viewModel;
        this.index = i;
    }

    @Override
    public Object invoke(Object obj) {
        List list = (List) obj;
        // Only the first detected object is used and any others are ignored.
        if (list.size() > 0) {
            Rect rect = ((we.a_2) CollectionsKt.first(list)).a;
            Intrinsics.checkNotNullExpressionValue(rect, "it.first().boundingBox");
            HashMap<Integer, PointF> c = ViewUtils.rectToCorners(rect, (float) this.imageRequest.c, (float) this.imageRequest.d);
            z_2<Pair<Integer, Map<Integer, PointF>>> z_2Var = this.viewModel.detectedPoints;
            int i = this.index;
            Intrinsics.checkNotNull(c);
            z_2Var.k(new Pair<>(Integer.valueOf(i), c));
        } else {
            this.viewModel.loadingState.k(new Pair<>(Integer.valueOf(this.index), Boolean.TRUE));
        }
        return Unit.INSTANCE;
    }

    /**
     * Declared after invoke but set in the constructor; it tags both kinds of result with the page
     * they belong to.
     */
    public final int index;
}

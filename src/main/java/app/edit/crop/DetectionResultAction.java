package app.edit.crop;

import android.graphics.PointF;
import android.graphics.Rect;

import androidx.lifecycle.z_2;

import app.prefs.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lm.Pair;
import lm.Unit;
import mm.m_2;
import w9.e0_2;
import ym.Function1;
import zm.Lambda;

/**
 * Turns object-detection output for page index into crop corners; with no objects found, it
 * reports the page as done with the error flag set.
 */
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
        if (list.size() > 0) {
            // Only the first detected object's bounding box is used.
            Rect rect = ((we.a_2) m_2.f0(list)).a;
            e0_2.i(rect, "it.first().boundingBox");
            // Width and height of the source image scale the box into corner points.
            HashMap<Integer, PointF> c = ViewUtils.c(rect, (float) this.imageRequest.c, (float) this.imageRequest.d);
            z_2<Pair<Integer, Map<Integer, PointF>>> z_2Var = this.viewModel.detectedPoints;
            int i = this.index;
            e0_2.f(c);
            z_2Var.k(new Pair<>(Integer.valueOf(i), c));
        } else {
            this.viewModel.loadingState.k(new Pair<>(Integer.valueOf(this.index), Boolean.TRUE));
        }
        return Unit.INSTANCE;
    }

    public final int index;
}

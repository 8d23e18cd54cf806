/*
 * Applies a pair of page index and relative corner points to that page's PolygonView. The points
 * are scaled to the view's laid-out width and height less the padding, set on the view, and kept
 * in userCropPoints in relative form. The fragment's view tree is then re-enabled. Finally the
 * view model's detectedPoints is set to null; invoke does nothing with a null argument, so a null
 * delivered back here is ignored.
 */
package app.edit.crop;

import android.content.res.Resources;
import android.graphics.PointF;

import app.prefs.ViewUtils;

import com.torrator.scannerplus.ui.PolygonView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class PolygonPointsUpdater extends Lambda implements Function1 {
    /**
     * Its detectedPoints is cleared after each applied pair.
     */
    public final ScanViewModel scanViewModel;
    public final CropRotateFragment fragment;

    public PolygonPointsUpdater(CropRotateFragment fragment, ScanViewModel scanViewModel) {
        // Arity 1: invoke takes a single argument, a Pair or null.
        super(0x1);
        this.fragment = fragment;
        this.scanViewModel = scanViewModel;
    }

    @Override
    public Object invoke(Object object) {
        Pair pointPair = (Pair) object;
        if (pointPair != null) {
            CropRotateFragment fragment = this.fragment;
            // The pair's first element is the page index; it is used both to find the views and as
            // the key in userCropPoints.
            int n = ((Number)pointPair.getFirst()).intValue();
            Triple cropViews = fragment.getCropViews(n);
            CropRotateFragment cropFragment = this.fragment;
            PolygonView polygonView = (PolygonView)cropViews.getFirst();
            Map points = (Map)pointPair.getSecond();
            Objects.requireNonNull(cropFragment);
            // Polygon padding converted from dp to pixels.
            float padding = Resources.getSystem().getDisplayMetrics().density;
            padding = polygonView.pointPadding * padding;
            // Uses the polygon view's current size, so the view must already be laid out. With a
            // view 800 wide, 20 pixels of padding and a stored x of 0.25, the point's x is 780 *
            // 0.25 = 195.
            float width = polygonView.getWidth();
            width -= padding;
            float height = polygonView.getHeight();
            height -= padding;
            // The relative points are scaled to the polygon's size.
            HashMap<Integer, PointF> newPoints = new HashMap<Integer, PointF>();
            // Keys 0 to 3 must all be present; a missing key makes checkNotNull throw a
            // NullPointerException.
            PointF pointF = (PointF)points.get(0);
            Intrinsics.checkNotNull(pointF);
            float pointX = pointF.x * width;
            pointF = (PointF)points.get(0);
            Intrinsics.checkNotNull(pointF);
            float pointY = pointF.y * height;
            newPoints.put(Integer.valueOf(0), new PointF(pointX, pointY));
            pointF = (PointF)points.get(1);
            Intrinsics.checkNotNull(pointF);
            pointX = pointF.x * width;
            pointF = (PointF)points.get(1);
            Intrinsics.checkNotNull(pointF);
            pointY = pointF.y * height;
            newPoints.put(Integer.valueOf(1), new PointF(pointX, pointY));
            pointF = (PointF)points.get(2);
            Intrinsics.checkNotNull(pointF);
            pointX = pointF.x * width;
            pointF = (PointF)points.get(2);
            Intrinsics.checkNotNull(pointF);
            pointY = pointF.y * height;
            newPoints.put(Integer.valueOf(2), new PointF(pointX, pointY));
            pointF = (PointF)points.get(3);
            Intrinsics.checkNotNull(pointF);
            pointX = pointF.x * width;
            pointF = (PointF)points.get(3);
            Intrinsics.checkNotNull(pointF);
            pointY = pointF.y * height;
            newPoints.put(Integer.valueOf(3), new PointF(pointX, pointY));
            CropRotateFragment targetFragment = this.fragment;
            PolygonView targetView = (PolygonView)cropViews.getFirst();
            Objects.requireNonNull(targetFragment);
            targetView.setPoints(newPoints);
            ViewUtils.setEnabledRecursive(targetFragment.requireView(), true);
            Map map = this.fragment.userCropPoints;
            // The map stored is the unscaled one from the pair, not newPoints.
            map.put(pointPair.getFirst(), pointPair.getSecond());
            this.scanViewModel.detectedPoints.setValue(null);
        }
        return Unit.INSTANCE;
    }
}

/*
 * Fits a page's PolygonView to its source frame and places the crop corners. The polygon takes the
 * frame's measured width and height, and its four points are either the padded frame corners or
 * stored relative points scaled to that size. The fragment's whole view tree is then re-enabled.
 * Because it reads measured sizes, it must run after the source view is measured; with zero sizes
 * every corner would fall at 0 or at minus the padding.
 */
package app.edit.crop;

import android.content.res.Resources;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import app.prefs.ViewUtils;

import com.torrator.scannerplus.ui.PolygonView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class CropLayoutPoster implements Runnable {
    public final View container;
    public final PolygonView polygonView;
    /**
     * Relative points keyed 0 to 3, each coordinate a fraction of the padded frame size, or null
     * when the page has none. All four keys must be present, or checkNotNull throws.
     */
    public final Map           points;
    public final CropRotateFragment fragment;

    public CropLayoutPoster(View view, PolygonView polygonView, Map map, CropRotateFragment fragment, Integer pageIndex) {
        this.container = view;
        this.polygonView = polygonView;
        this.points = map;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        View source = this.container;
        PolygonView dest = this.polygonView;
        Map points = this.points;
        CropRotateFragment fragment = this.fragment;
        int measuredWidth = source.getMeasuredWidth();
        int measuredHeight = source.getMeasuredHeight();
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(measuredWidth, measuredHeight, 0x11);
        dest.setLayoutParams(frameLayoutParams);
        // Polygon padding converted from dp to pixels.
        float padding = Resources.getSystem().getDisplayMetrics().density;
        // With density 2.0 and pointPadding 10 the padding is 20 pixels; it is taken off the width
        // and height before any point is placed.
        padding = dest.pointPadding * padding;
        if (points == null) {
            // No saved points: use the four corners of the frame.
            HashMap<Integer, PointF> fourCorners = new HashMap<Integer, PointF>();
            fourCorners.put(Integer.valueOf(0), new PointF(0.0f, 0.0f));
            float cornerX = measuredWidth;
            cornerX = cornerX - padding;
            fourCorners.put(Integer.valueOf(1), new PointF(cornerX, 0.0f));
            float cornerY = measuredHeight;
            cornerY = cornerY - padding;
            fourCorners.put(Integer.valueOf(2), new PointF(0.0f, cornerY));
            cornerX = measuredWidth;
            cornerX -= padding;
            cornerY = measuredHeight;
            cornerY -= padding;
            fourCorners.put(Integer.valueOf(3), new PointF(cornerX, cornerY));
            Objects.requireNonNull(fragment);
            dest.setPoints(fourCorners);
            // requireView throws IllegalStateException if the fragment's view no longer exists
            // when this runs.
            ViewUtils.setEnabledRecursive(fragment.requireView(), true);
        } else {
            // Saved points are relative; scale them to the frame.
            HashMap<Integer, PointF> normalPoints = new HashMap<Integer, PointF>();
            float x = measuredWidth;
            x = x - padding;
            PointF pointF = (PointF) points.get(0);
            Intrinsics.checkNotNull(pointF);
            float pointX = x * pointF.x;
            float y = measuredHeight;
            y = y - padding;
            pointF = (PointF) points.get(0);
            Intrinsics.checkNotNull(pointF);
            float pointY = y * pointF.y;
            normalPoints.put(Integer.valueOf(0), new PointF(pointX, pointY));
            x = measuredWidth;
            x = x - padding;
            pointF = (PointF) points.get(1);
            Intrinsics.checkNotNull(pointF);
            pointX = x * pointF.x;
            y = measuredHeight;
            y = y - padding;
            pointF = (PointF) points.get(1);
            Intrinsics.checkNotNull(pointF);
            pointY = y * pointF.y;
            normalPoints.put(Integer.valueOf(1), new PointF(pointX, pointY));
            x = measuredWidth;
            x = x - padding;
            pointF = (PointF) points.get(2);
            Intrinsics.checkNotNull(pointF);
            pointX = x * pointF.x;
            y = measuredHeight;
            y = y - padding;
            pointF = (PointF) points.get(2);
            Intrinsics.checkNotNull(pointF);
            pointY = y * pointF.y;
            normalPoints.put(Integer.valueOf(2), new PointF(pointX, pointY));
            x = measuredWidth;
            x = x - padding;
            pointF = (PointF) points.get(3);
            Intrinsics.checkNotNull(pointF);
            pointX = x * pointF.x;
            y = measuredHeight;
            y = y - padding;
            pointF = (PointF) points.get(3);
            Intrinsics.checkNotNull(pointF);
            pointY = y * pointF.y;
            normalPoints.put(Integer.valueOf(3), new PointF(pointX, pointY));
            Objects.requireNonNull(fragment);
            dest.setPoints(normalPoints);
            ViewUtils.setEnabledRecursive(fragment.requireView(), true);
        }
    }
}

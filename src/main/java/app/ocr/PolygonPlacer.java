/*
 * Sizes the fragment's polygon overlay to match a measured view and puts its four corner handles
 * at that view's corners. The right and bottom handles are inset by the handle size times the
 * screen density, which keeps them inside the view. Every access to the fragment's polygon view
 * throws if that property has not been set.
 */
package app.ocr;

import android.content.res.Resources;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import com.torrator.scannerplus.pages.fragment.ocr.OcrSelectAreaFragment;
import com.torrator.scannerplus.ui.PolygonView;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PolygonPlacer implements Runnable {
    public final View view;
    public final OcrSelectAreaFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        View view = this.view;
        // Gravity 17 is Gravity.CENTER, so the overlay is centered in its FrameLayout parent at
        // the view's measured size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight(), 17);
        PolygonView polygonView = this.fragment.polygonView;
        if (polygonView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("polygon");
            throw null;
        }
        polygonView.setLayoutParams(layoutParams);
        float f9 = Resources.getSystem().getDisplayMetrics().density;
        PolygonView polygonView2 = this.fragment.polygonView;
        if (polygonView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("polygon");
            throw null;
        }
        // pointSize is multiplied by the system display density. For example, a size of 20 at
        // density 2.0 gives a 40 px inset.
        float polygonExtraRadius = polygonView2.pointSize * f9;
        // Corner handles start at the four corners of the measured view
        Map<Integer, PointF> points = new HashMap<>();
        // Keys 0 to 3 are top-left, top-right, bottom-left and bottom-right. ScanTask reads them
        // by these keys, so the order must not change.
        points.put(0, new PointF(0.0f, 0.0f));
        points.put(1, new PointF(view.getMeasuredWidth() - polygonExtraRadius, 0.0f));
        points.put(2, new PointF(0.0f, view.getMeasuredHeight() - polygonExtraRadius));
        points.put(3, new PointF(view.getMeasuredWidth() - polygonExtraRadius, view.getMeasuredHeight() - polygonExtraRadius));
        PolygonView polygonView3 = this.fragment.polygonView;
        if (polygonView3 != null) {
            polygonView3.setPoints(points);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("polygon");
            throw null;
        }
    }

    public PolygonPlacer(View view, OcrSelectAreaFragment ocrSelectAreaFragment) {
        this.view = view;
        this.fragment = ocrSelectAreaFragment;
    }
}

/*
 * Keeps the crop polygons in step with the pager. CropRotateFragment.initialIndex holds the page
 * being left, or -1 when none is tracked. On a page change, that page's polygon is checked first;
 * if the check fails, the crop failed dialog is shown and initialIndex is left unchanged, so the
 * dialog's listener can send the pager back. Otherwise the polygon's points are normalized and
 * stored in userCropPoints under the old index, the new page's polygon is shown, its neighbours'
 * polygons are hidden, and the new position is recorded.
 */
package app.edit.crop;

import android.graphics.PointF;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.edit.pages.DocumentViewModel;
import app.prefs.QuadGeometryKt;

import com.torrator.scannerplus.ui.PolygonView;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final CropRotateFragment fragment;

    public PageChangeListener(CropRotateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Leaving a page whose polygon is invalid shows the crop failed dialog instead.
        if (this.fragment.initialIndex != -1) {
            CropRotateFragment fragment;
            // Two checks in turn: isValidQuad on the raw points, then the view's own isValidShape.
            // Either failure ends the method before anything is saved.
            Map<Integer, PointF> points = ((PolygonView)this.fragment.getCropViews(this.fragment.initialIndex).getFirst()).getPoints();
            Intrinsics.checkNotNullExpressionValue(points, "getPolygonAndSourceFrame…entPosition).first.points");
            if (!QuadGeometryKt.isValidQuad(points)) {
                fragment = this.fragment;
                fragment.showCropFailedDialog(false);
                return;
            }
            fragment = this.fragment;
            if (!((PolygonView)fragment.getCropViews(fragment.initialIndex).getFirst()).isValidShape()) {
                CropRotateFragment fragment2 = this.fragment;
                fragment2.showCropFailedDialog(false);
                return;
            }
        }
        if (this.fragment.initialIndex != -1) {
            CropRotateFragment fragment = this.fragment;
            Map map = fragment.userCropPoints;
            int previousIndex = this.fragment.initialIndex;
            ScanViewModel scanViewModel = this.fragment.cropViewModel;
            Intrinsics.checkNotNull(scanViewModel);
            float realWidth = ((PolygonView)this.fragment.getCropViews(this.fragment.initialIndex).getFirst()).getRealWidth();
            float realHeight = ((PolygonView)this.fragment.getCropViews(this.fragment.initialIndex).getFirst()).getRealHeight();
            Map<Integer, PointF> points = ((PolygonView)this.fragment.getCropViews(this.fragment.initialIndex).getFirst()).getPoints();
            Intrinsics.checkNotNullExpressionValue(points, "getPolygonAndSourceFrame…entPosition).first.points");
            // Stored in the form normalizePoints returns, computed from the polygon's real width
            // and height rather than its on-screen size.
            map.put(previousIndex, scanViewModel.normalizePoints(realWidth, realHeight, points));
            this.fragment.initialIndex = position;
            this.fragment.updateFrameButton(position);
            ((PolygonView)this.fragment.getCropViews(position).getFirst()).setVisibility(View.VISIBLE);
            // Only the pages next to the new one are hidden. Moving to page 3 hides page 2, and
            // also page 4 when 4 is below baseEditViewModel.mode.
            int previous = position - 1;
            if (previous >= 0) {
                ((PolygonView)this.fragment.getCropViews(previous).getFirst()).setVisibility(View.INVISIBLE);
            }
            int next = position + 1;
            DocumentViewModel baseEditViewModel = this.fragment.baseEditViewModel;
            if (baseEditViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                throw null;
            }
            if (next < baseEditViewModel.mode) {
                ((PolygonView)this.fragment.getCropViews(next).getFirst()).setVisibility(View.INVISIBLE);
            }
        }
        // Also reached when initialIndex was -1, so the first selection simply starts tracking.
        this.fragment.initialIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

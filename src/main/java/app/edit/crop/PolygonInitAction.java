/*
 * Reacts to a (page, flag) pair. When the flag is TRUE it puts that page's polygon back to default
 * corners spanning the frame, re-enables the fragment's view tree, and stores the corners,
 * normalized to the polygon's real size, as the page's user crop. Finally it sets (-1, FALSE) on
 * loadingState, a value this action skips because its flag is FALSE. A pair with a FALSE flag
 * leaves everything unchanged.
 */
package app.edit.crop;

import android.content.res.Resources;
import android.graphics.PointF;
import android.widget.FrameLayout;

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

public final class PolygonInitAction extends Lambda implements Function1 {
    public final CropRotateFragment scanFragment;
    public final ScanViewModel viewModel;

    public PolygonInitAction(CropRotateFragment scanFragment, ScanViewModel viewModel) {
        super(1);
        this.scanFragment = scanFragment;
        this.viewModel = viewModel;
    }

    @Override
    public Object invoke(Object obj) {
        Pair pair = (Pair) obj;
        if (((Boolean) pair.getSecond()).booleanValue()) {
            int intValue = ((Number) pair.getFirst()).intValue();
            CropRotateFragment fragment = this.scanFragment;
            int i = CropRotateFragment.DEFAULT_FLAGS;
            Triple cropViews = fragment.getCropViews(intValue);
            PolygonView polygonView = (PolygonView) cropViews.getFirst();
            FrameLayout frameLayout = (FrameLayout) cropViews.getSecond();
            CropRotateFragment fragment2 = this.scanFragment;
            float f = Resources.getSystem().getDisplayMetrics().density;
            // The point size is scaled by screen density into pixels. For example, 20 at density
            // 2.75 gives 55, so on a 1080 by 1500 frame corner 3 becomes (1025, 1445).
            float f2 = polygonView.pointSize * f;
            // Default corners cover the whole frame, inset by the point size
            HashMap hashMap = new HashMap();
            hashMap.put(0, new PointF(0.0f * frameLayout.getWidth(), 0.0f * frameLayout.getHeight()));
            hashMap.put(1, new PointF((1.0f * frameLayout.getWidth()) - f2, 0.0f * frameLayout.getHeight()));
            hashMap.put(2, new PointF(0.0f * frameLayout.getWidth(), (1.0f * frameLayout.getHeight()) - f2));
            hashMap.put(3, new PointF((1.0f * frameLayout.getWidth()) - f2, (1.0f * frameLayout.getHeight()) - f2));
            Objects.requireNonNull(fragment2);
            polygonView.setPoints(hashMap);
            ViewUtils.setEnabledRecursive(fragment2.requireView(), true);
            Map map = this.scanFragment.userCropPoints;
            Object obj2 = pair.getFirst();
            ScanViewModel scanViewModel = this.scanFragment.cropViewModel;
            Intrinsics.checkNotNull(scanViewModel);
            // The fractions are taken against getRealWidth and getRealHeight rather than the frame
            // size. normalizePoints throws through checkNotNull if any of keys 0 to 3 is missing,
            // but all four are filled above.
            map.put(obj2, scanViewModel.normalizePoints(polygonView.getRealWidth(), polygonView.getRealHeight(), hashMap));
            this.viewModel.loadingState.setValue(new Pair<>(-1, Boolean.FALSE));
        }
        return Unit.INSTANCE;
    }
}

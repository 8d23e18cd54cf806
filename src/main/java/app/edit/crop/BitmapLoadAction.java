/*
 * Applies a (bitmap, corner map) pair, shaped like what rotateBitmapAndPoints posts, to the page
 * the view pager currently shows. The image view and polygon view get the bitmap, the frame is
 * laid out with the corners, and the corners become that page's user crop. It then pushes the
 * page's default crop points and frame state to the document view model and clears rotatedResult.
 * The lateinit fields viewPager and baseEditViewModel throw if they are read before being set.
 */
package app.edit.crop;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.edit.pages.DocumentViewModel;

import com.torrator.scannerplus.ui.PolygonView;

import java.util.Map;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BitmapLoadAction extends Lambda implements Function1 {
    public final CropRotateFragment scanFragment;
    public final ScanViewModel viewModel;

    public BitmapLoadAction(CropRotateFragment scanFragment, ScanViewModel viewModel) {
        super(1);
        this.scanFragment = scanFragment;
        this.viewModel = viewModel;
    }

    @Override
    public Object invoke(Object obj) {
        Pair pair = (Pair) obj;
        // A null value, such as the one this method itself sets on rotatedResult at the end, is
        // skipped.
        if (pair != null) {
            ViewPager viewPager = this.scanFragment.viewPager;
            if (viewPager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                throw null;
            }
            CropRotateFragment fragment = this.scanFragment;
            int currentItem = viewPager.getCurrentItem();
            // The casts below show that getCropViews yields (PolygonView, FrameLayout, ImageView)
            // for a pager position.
            Triple cropViews = fragment.getCropViews(currentItem);
            ((ImageView) cropViews.getThird()).setImageBitmap((Bitmap) pair.getFirst());
            ((PolygonView) cropViews.getFirst()).setSourceBitmap((Bitmap) pair.getFirst());
            CropRotateFragment fragment2 = this.scanFragment;
            fragment2.postCropLayout((FrameLayout) cropViews.getSecond(), (PolygonView) cropViews.getFirst(), (Map) pair.getSecond(), null);
            Map map = this.scanFragment.userCropPoints;
            Integer valueOf = Integer.valueOf(viewPager.getCurrentItem());
            Object obj2 = pair.getSecond();
            Intrinsics.checkNotNull(obj2);
            // Replaces any earlier user crop stored for the current page; checkNotNull throws if
            // the pair carries no corner map.
            map.put(valueOf, obj2);
            DocumentViewModel documentViewModel = this.scanFragment.baseEditViewModel;
            if (documentViewModel != null) {
                // The config sent is the page's default crop points, not the rotated ones just
                // stored, together with its frame state; the other five arguments are passed as
                // null.
                documentViewModel.updateConfig(viewPager.getCurrentItem(), new Pair(this.scanFragment.defaultCropPoints.get(Integer.valueOf(viewPager.getCurrentItem())), this.scanFragment.frameStates.get(viewPager.getCurrentItem())), null, null, null, null, null);
                this.viewModel.rotatedResult.setValue(null);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }
}

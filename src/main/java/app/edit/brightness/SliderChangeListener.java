/*
 * Reacts to each slider change by updating the label, writing the new value into the view model
 * for the page on screen, and re-rendering that page's preview. The page is the ViewPager's
 * current item: its ImageView is found by tag, its image Triple by matching the Triple's first
 * slot, and the other adjustment's value from the fragment's otherValues, all keyed by that same
 * index. The fragment's brightnessContrastType decides which argument of updatePage and
 * renderPreview receives the new value. The fromUser flag is not read, so changes set from code
 * take this same path.
 */
package app.edit.brightness;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torrator.scannerplus.R;
import com.google.android.material.slider.Slider;

import java.util.ArrayList;
import java.util.HashMap;

import app.edit.pages.DocumentViewModel;
import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;

public final class SliderChangeListener implements Slider.OnChangeListener {
    public final BrightnessContrastFragment fragment;

    @Override // com.google.android.material.slider.BaseOnChangeListener
    public final void onValueChange(Slider obj, float f, boolean z) {
        BrightnessContrastFragment fragment = this.fragment;
        Slider slider = (Slider) obj;
        // The cast truncates toward zero, so 42.9 becomes 42 and -2.5 becomes -2; this int feeds
        // the label, applySliderValue and, widened back to float, the view model and preview.
        int value = (int) f;
        TextView sliderText = fragment.sliderText;
        if (sliderText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sliderText");
            throw null;
        }
        sliderText.setText(String.valueOf(value));
        // Runs before any view lookup, so the fragment gets the value even if a lookup below
        // throws.
        fragment.applySliderValue(value);
        ViewPager viewPager = fragment.viewPager;
        if (viewPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            throw null;
        }
        int currentItem = viewPager.getCurrentItem();
        ViewGroup frameParent = fragment.viewPager;
        if (frameParent == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            throw null;
        }
        // findViewWithTag matches the Integer tag with equals, so each page view must carry its
        // index as its tag; when none does, the chained findViewById throws NullPointerException.
        FrameLayout layout = (FrameLayout) frameParent.findViewWithTag(currentItem)
                .findViewById(R.id.edit_brightness_contrast_source_frame_container);
        ViewGroup imageParent = fragment.viewPager;
        if (imageParent == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            throw null;
        }
        ImageView imageView = (ImageView) imageParent.findViewWithTag(currentItem)
                .findViewById(R.id.edit_brightness_contrast_source_image);
        BrightnessContrastFragment.BrightnessContrastType type = fragment.brightnessContrastType;
        if (type == null) {
            Intrinsics.throwUninitializedPropertyAccessException("brightnessContrastType");
            throw null;
        }
        if (type == BrightnessContrastFragment.BrightnessContrastType.BRIGHTNESS) {
            DocumentViewModel viewModel = fragment.baseEditViewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                throw null;
            }
            ViewPager pager = fragment.viewPager;
            if (pager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                throw null;
            }
            int page = pager.getCurrentItem();
            float newValue = value;
            // In this branch the value is the fourth argument of updatePage; the contrast branch
            // passes it as the fifth and leaves this one null.
            DocumentViewModel.updatePage(viewModel, page, null, newValue, null, null, null, null, 122, null);
            DocumentViewModel pagesOwner = fragment.baseEditViewModel;
            if (pagesOwner == null) {
                Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                throw null;
            }
            // pageImages must hold a list, or checkNotNull throws; its Triples are then filtered
            // to those whose first element equals the current page index.
            Object pages = pagesOwner.pageImages.getValue();
            Intrinsics.checkNotNull(pages);
            Iterable iterable = (Iterable) pages;
            ArrayList list = new ArrayList<>();
            for (Object element : iterable) {
                int pageIndex = ((Number) ((Triple) element).getFirst()).intValue();
                ViewPager itemPager = fragment.viewPager;
                if (itemPager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                    throw null;
                }
                if (pageIndex == itemPager.getCurrentItem()) {
                    list.add(element);
                }
            }
            // Only the first match is used; when no Triple carries the current index, get(0)
            // throws IndexOutOfBoundsException.
            Triple currentPage = (Triple) list.get(0);
            ViewPager previewPager = fragment.viewPager;
            if (previewPager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                throw null;
            }
            int previewItem = previewPager.getCurrentItem();
            HashMap<Integer, Float> otherValues = fragment.otherValues;
            ViewPager keyPager = fragment.viewPager;
            if (keyPager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                throw null;
            }
            // otherValues holds the other adjustment's value for each page; a missing entry makes
            // checkNotNull throw before anything is rendered.
            Object otherValue = otherValues.get(keyPager.getCurrentItem());
            Intrinsics.checkNotNull(otherValue);
            // Example: in brightness mode on page 2, a slider at 42.9 with otherValues giving 10.0
            // calls renderPreview with 2, 42.0, 10.0, the new value coming before the stored one.
            fragment.renderPreview(currentPage, imageView, previewItem, newValue, ((Number) otherValue).floatValue());
        } else {
            DocumentViewModel viewModel = fragment.baseEditViewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                throw null;
            }
            ViewPager pager = fragment.viewPager;
            if (pager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                throw null;
            }
            int page = pager.getCurrentItem();
            float newValue = value;
            DocumentViewModel.updatePage(viewModel, page, null, null, newValue, null, null, null, 118, null);
            DocumentViewModel pagesOwner = fragment.baseEditViewModel;
            if (pagesOwner == null) {
                Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                throw null;
            }
            Object pages = pagesOwner.pageImages.getValue();
            Intrinsics.checkNotNull(pages);
            Iterable iterable = (Iterable) pages;
            ArrayList list = new ArrayList<>();
            for (Object element : iterable) {
                int pageIndex = ((Number) ((Triple) element).getFirst()).intValue();
                ViewPager itemPager = fragment.viewPager;
                if (itemPager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                    throw null;
                }
                if (pageIndex == itemPager.getCurrentItem()) {
                    list.add(element);
                }
            }
            Triple currentPage = (Triple) list.get(0);
            ViewPager previewPager = fragment.viewPager;
            if (previewPager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                throw null;
            }
            int previewItem = previewPager.getCurrentItem();
            HashMap<Integer, Float> otherValues = fragment.otherValues;
            ViewPager keyPager = fragment.viewPager;
            if (keyPager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                throw null;
            }
            Object otherValue = otherValues.get(keyPager.getCurrentItem());
            Intrinsics.checkNotNull(otherValue);
            // The brightness call with its two floats swapped: on page 2, contrast at 42 with a
            // stored 10.0 calls renderPreview with 2, 10.0, 42.0.
            fragment.renderPreview(currentPage, imageView, previewItem, ((Number) otherValue).floatValue(), newValue);
        }
    }

    public SliderChangeListener(BrightnessContrastFragment brightnessContrastFragment) {
        this.fragment = brightnessContrastFragment;
    }
}

/*
 * Restores the slider to the value stored for a page whenever the ViewPager selects that page;
 * scroll callbacks do nothing.
 */
package app.edit.brightness;

import kotlin.collections.MapsKt;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final BrightnessContrastFragment fragment;

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int i) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageSelected(int i) {
        BrightnessContrastFragment fragment = this.fragment;
        // MapsKt.getValue throws NoSuchElementException when page i has no entry in currentValues,
        // so each page needs a stored value before it can be selected.
        fragment.setSliderValue(((Number) MapsKt.getValue(fragment.currentValues, i)).floatValue());
    }

    public PageChangeListener(BrightnessContrastFragment brightnessContrastFragment) {
        this.fragment = brightnessContrastFragment;
    }
}

/*
 * Starts a preview load for each page the user settles on in the filter pager; scroll callbacks do
 * nothing.
 */
package app.filter;

import androidx.viewpager.widget.ViewPager;

public final class FilterPageChangeListener implements ViewPager.OnPageChangeListener {

    public final EditFilterFragment fragment;

    public FilterPageChangeListener(EditFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageSelected(int position) {
        // Fires only for page changes after registration, not for the opening page that
        // onViewCreated sets.
        fragment.loadPreview(position);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}

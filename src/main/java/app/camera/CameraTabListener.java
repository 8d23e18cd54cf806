/*
 * Keeps the mode tabs and the camera pager in step. Selecting a tab jumps the fragment's
 * cameraViewPager straight to that position and disables the tab's view, so it cannot be pressed
 * again until another tab is chosen; onTabUnselected then re-enables it.
 */
package app.camera;

import androidx.viewpager.widget.ViewPager;

import com.torrator.scannerplus.pages.fragment.camera.CameraFragment;
import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.internal.Intrinsics;

public final class CameraTabListener extends TabLayout.ViewPagerOnTabSelectedListener {
    public final CameraFragment cameraFragment;

    public CameraTabListener(CameraFragment cameraFragment, ViewPager viewPager) {
        super(viewPager);
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");

        ViewPager viewPager = cameraFragment.cameraViewPager;
        if (viewPager != null) {
            int i = tab.getPosition();
            // smoothScroll false switches pages without animating past the ones in between.
            viewPager.setCurrentItem(i, false);
            tab.view.setEnabled(false);
        } else {
            // Always throws, naming cameraViewPager, when the field was never set.
            Intrinsics.throwUninitializedPropertyAccessException("cameraViewPager");
            throw null;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");

        tab.view.setEnabled(true);
    }
}

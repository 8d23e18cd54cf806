/*
 * Handles a click on the crop failed dialog. It always dismisses the dialog, and when cancelled is
 * false it sends the pager back to the page recorded in CropRotateFragment.initialIndex.
 */
package app.edit.crop;

import android.content.DialogInterface;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class CropFailedListener implements DialogInterface.OnClickListener {
    public final CropRotateFragment owner;
    public final boolean            cancelled;

    public CropFailedListener(boolean cancelled, CropRotateFragment owner) {
        this.cancelled = cancelled;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        boolean cancelled = this.cancelled;
        CropRotateFragment fragment = owner;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        dialogInterface.dismiss();
        if (!cancelled) {
            // Go back to the page whose crop failed.
            int initialIndex = fragment.initialIndex;
            // Reset to -1 before setCurrentItem. When PageChangeListener.onPageSelected runs for
            // the move back, it then skips the polygon check and the save, and only records the
            // new position instead of showing the dialog again.
            fragment.initialIndex = -1;
            ViewPager viewPager = fragment.viewPager;
            if (viewPager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                throw null;
            }
            viewPager.setCurrentItem(initialIndex);
        }
    }
}

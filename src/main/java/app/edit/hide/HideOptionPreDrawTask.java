package app.edit.hide;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.torrator.scannerplus.ui.FloatingHideOptionView;

/**
 * Runs before the first draw of a hide page, once the page frame is measured: the floating view
 * takes the frame's size, centred over it, so the boxes lie on the page image.
 */
public final class HideOptionPreDrawTask implements Runnable {
    public final FrameLayout frame;
    public final FloatingHideOptionView floatingView;

    public HideOptionPreDrawTask(FrameLayout frame, FloatingHideOptionView floatingView) {
        this.frame = frame;
        this.floatingView = floatingView;
    }

    @Override
    public void run() {
        floatingView.setLayoutParams(new FrameLayout.LayoutParams(frame.getMeasuredWidth(), frame.getMeasuredHeight(), Gravity.CENTER));
    }
}

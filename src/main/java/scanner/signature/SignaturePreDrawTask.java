package scanner.signature;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.torrator.scannerplus.ui.FloatingSignatureView;

/**
 * Runs before the first draw of a signature page, once the page frame is measured: the floating
 * view takes the frame's size, centred over it, so the signatures lie on the page image.
 */
public final class SignaturePreDrawTask implements Runnable {
    public final FrameLayout frame;
    public final FloatingSignatureView floatingView;

    public SignaturePreDrawTask(FrameLayout frame, FloatingSignatureView floatingView) {
        this.frame = frame;
        this.floatingView = floatingView;
    }

    @Override
    public void run() {
        // Uses the frame's measured size, which is known before the first draw. Gravity.CENTER
        // keeps the view centred in its parent when the two sizes differ.
        floatingView.setLayoutParams(new FrameLayout.LayoutParams(frame.getMeasuredWidth(), frame.getMeasuredHeight(), Gravity.CENTER));
    }
}

/*
 * Runnable given to OneShotPreDrawListener. It copies the measured size of one view onto the
 * fragment's drawing view, so the drawing surface matches that view exactly.
 */
package app.ui.highlight;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.torrator.scannerplus.ui.HighlightDrawingView;

import kotlin.jvm.internal.Intrinsics;

public final class HighlightLayoutTask implements Runnable {
    public final View view;
    public final HighlightEditFragment fragment;

    public HighlightLayoutTask(final View view, final HighlightEditFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The measured size is only valid after layout, which is why this runs at pre-draw.
        // Gravity.CENTER takes effect because FrameLayout.LayoutParams are set, so the drawing
        // view's parent must be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight(), Gravity.CENTER);
        HighlightDrawingView highlightDrawingView = fragment.highlightDrawingView;
        if (highlightDrawingView != null) {
            highlightDrawingView.setLayoutParams(layoutParams);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("highlightDrawingView");
            throw null;
        }
    }
}

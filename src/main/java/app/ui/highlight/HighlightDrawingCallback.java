/*
 * Links the drawing view's stroke events to the fragment. When drawing starts, the fragment's
 * views are disabled, except the drawing view and its subtree; when drawing finishes, they are
 * enabled again. requireView throws if the fragment currently has no view.
 */
package app.ui.highlight;

import com.torrator.scannerplus.ui.HighlightDrawingView;

public final class HighlightDrawingCallback implements HighlightDrawingView.DrawCallback {

    public final HighlightEditFragment fragment;

    public HighlightDrawingCallback(final HighlightEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawStarted() {
        fragment.setViewsEnabled(false, fragment.requireView());
    }

    @Override
    public void onDrawFinished() {
        fragment.setViewsEnabled(true, fragment.requireView());
    }
}

/*
 * Forwards polygon touch events to the area-selection fragment. When a drag starts, the fragment's
 * views are disabled, and when it ends they are re-enabled. Both go through setViewsEnabled on the
 * fragment's root view.
 */
package app.ocr;

import com.torrator.scannerplus.pages.fragment.ocr.OcrSelectAreaFragment;
import com.torrator.scannerplus.ui.PolygonView;

public final class OcrPolygonListener implements PolygonView.Listener {
    public final OcrSelectAreaFragment fragment;

    public OcrPolygonListener(OcrSelectAreaFragment ocrSelectAreaFragment) {
        this.fragment = ocrSelectAreaFragment;
    }

    @Override // com.torrator.scannerplus.ui.PolygonView.TouchListener
    public final void onInteractionStart() {
        OcrSelectAreaFragment ocrSelectAreaFragment = this.fragment;
        // requireView throws if the fragment has no view at that moment, so these events must only
        // arrive while its view exists.
        ocrSelectAreaFragment.setViewsEnabled(false, ocrSelectAreaFragment.requireView());
    }

    @Override // com.torrator.scannerplus.ui.PolygonView.TouchListener
    public final void onInteractionEnd() {
        OcrSelectAreaFragment ocrSelectAreaFragment = this.fragment;
        ocrSelectAreaFragment.setViewsEnabled(true, ocrSelectAreaFragment.requireView());
    }
}

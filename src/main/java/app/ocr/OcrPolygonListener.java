package app.ocr;

import com.torrator.scannerplus.pages.fragment.ocr.OcrSelectAreaFragment;
import com.torrator.scannerplus.ui.PolygonView;

/**
 * Disables the fragment's other controls while a corner is being dragged and enables them again
 * when the drag ends.
 */
public final class OcrPolygonListener implements PolygonView.TouchListener {
    public final OcrSelectAreaFragment fragment;

    public OcrPolygonListener(OcrSelectAreaFragment ocrSelectAreaFragment) {
        this.fragment = ocrSelectAreaFragment;
    }

    @Override // com.torrator.scannerplus.ui.PolygonView.TouchListener
    public final void onTouchStarted() {
        OcrSelectAreaFragment ocrSelectAreaFragment = this.fragment;
        // requireContext throws if the fragment is no longer attached when a touch starts.
        ocrSelectAreaFragment.setViewsEnabled(false, ocrSelectAreaFragment.requireContext());
    }

    @Override // com.torrator.scannerplus.ui.PolygonView.TouchListener
    public final void onTouchEnded() {
        OcrSelectAreaFragment ocrSelectAreaFragment = this.fragment;
        ocrSelectAreaFragment.setViewsEnabled(true, ocrSelectAreaFragment.requireContext());
    }
}

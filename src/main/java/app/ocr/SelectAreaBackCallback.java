/*
 * Intercepts back presses for the area-selection fragment and dismisses the fragment instead. The
 * callback is created enabled, so it handles back as soon as it is registered.
 */
package app.ocr;

import androidx.activity.OnBackPressedCallback;

import com.torrator.scannerplus.pages.fragment.ocr.OcrSelectAreaFragment;

public final class SelectAreaBackCallback extends OnBackPressedCallback {
    public final OcrSelectAreaFragment fragment;

    public SelectAreaBackCallback(OcrSelectAreaFragment ocrSelectAreaFragment) {
        super(true);
        this.fragment = ocrSelectAreaFragment;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
        this.fragment.dismiss();
    }
}

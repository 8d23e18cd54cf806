/*
 * Back-press handler that sends every back press to the edit fragment's dismiss action instead of
 * the default navigation.
 */
package app.ocr;

import androidx.activity.OnBackPressedCallback;

import com.torrator.scannerplus.pages.fragment.ocr.OcrEditFragment;

public final class BackPressCallback extends OnBackPressedCallback {

    public final OcrEditFragment fragment;

    public BackPressCallback(OcrEditFragment fragment) {
        // Passing true enables the callback from the start, so it intercepts presses as soon as it
        // is registered.
        super(true);
        this.fragment=fragment;
    }

    @Override
    public void handleOnBackPressed() {
        int i1 = OcrEditFragment.activeItemType;
        fragment.onDismissClicked();
    }
}

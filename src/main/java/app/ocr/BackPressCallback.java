package app.ocr;

import androidx.activity.b_2;

import com.torrator.scannerplus.pages.fragment.ocr.OcrEditFragment;

public final class BackPressCallback extends b_2 {

    public final OcrEditFragment fragment;

    public BackPressCallback(OcrEditFragment fragment) {
        // true registers the callback as enabled, so it handles back presses from the start.
        super(true);
        this.fragment=fragment;
    }

    @Override
    public void a() {
        int i1 = OcrEditFragment.activeItemType;
        fragment.onDismissClicked();
    }
}

package app.edit.crop;

import androidx.activity.b_2;

public final class CropStateObserver extends b_2 {
    public final CropRotateFragment fragment;

    public CropStateObserver(CropRotateFragment fragment) {
        // true enables the callback from the start, so it takes back presses as soon as it is
        // registered.
        super(true);
        this.fragment = fragment;
    }

    // Back press cancels the crop.
    @Override
    public void a() {
        this.fragment.onCancelClick();
    }
}

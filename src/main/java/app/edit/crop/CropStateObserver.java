/*
 * Catches back presses on the crop screen and routes them to the fragment's cancel handling;
 * super(true) makes it active as soon as it is registered.
 */
package app.edit.crop;

import androidx.activity.OnBackPressedCallback;

public final class CropStateObserver extends OnBackPressedCallback {
    public final CropRotateFragment fragment;

    public CropStateObserver(CropRotateFragment fragment) {
        super(true);
        this.fragment = fragment;
    }

    // Back press cancels the crop.
    @Override
    public void handleOnBackPressed() {
        this.fragment.onCancelClick();
    }
}

/*
 * Sends a system back press to the fragment's commitChanges, the same call the action-0 button
 * makes; super(true) makes the callback enabled from the start.
 */
package app.edit.brightness;

import androidx.activity.OnBackPressedCallback;

public final class ViewModelObserver extends OnBackPressedCallback {
    public final BrightnessContrastFragment fragment;

    @Override // androidx.activity.OnBackPressedCallback
    public void handleOnBackPressed() {
        this.fragment.commitChanges();
    }

    public ViewModelObserver(BrightnessContrastFragment brightnessContrastFragment) {
        super(true);
        this.fragment = brightnessContrastFragment;
    }
}

/*
 * Sends the system back press down the same cancel path as the cancel button. The callback is
 * created enabled through super(true), so it handles back for as long as it is registered.
 */
package app.ui.highlight;

import androidx.activity.OnBackPressedCallback;

public final class HighlightBackPressCallback extends OnBackPressedCallback {

    public final HighlightEditFragment fragment;

    public HighlightBackPressCallback(final HighlightEditFragment fragment) {
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        fragment.cancelEditing();
    }
}

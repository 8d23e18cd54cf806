/*
 * Sends the system back button to the reorder fragment's cancel path, so back acts like
 * cancelling. super(true) makes it enabled from construction.
 */
package app.edit.reorder;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {

    public final EditReorderFragment fragment;

    public BackPressCallback(EditReorderFragment fragment) {
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        int flags = EditReorderFragment.DEFAULT_FLAGS;
        fragment.onCancelClicked();
    }
}

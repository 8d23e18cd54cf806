/*
 * Routes the system back button to the edit fragment's finishEditing.
 */
package app.edit.pages;

import androidx.activity.OnBackPressedCallback;

import com.torrator.scannerplus.pages.fragment.edit.EditFragment;

public final class EditBackPressCallback extends OnBackPressedCallback {
    public final EditFragment fragment;

    public EditBackPressCallback(EditFragment fragment) {
        // Created enabled, so it intercepts back as soon as it is registered.
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        EditFragment fragment = this.fragment;
        EditFragment.Companion companion = EditFragment.companion;
        fragment.finishEditing();
    }
}

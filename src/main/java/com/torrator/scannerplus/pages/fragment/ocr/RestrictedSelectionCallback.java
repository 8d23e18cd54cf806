package com.torrator.scannerplus.pages.fragment.ocr;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Selection action mode of the OCR edit text for users who are not pro: the text can still be
 * selected and edited, but copy, cut, share and select-all are taken out of the menu, so the text
 * leaves the app only through the premium copy and export buttons.
 */
public final class RestrictedSelectionCallback implements ActionMode.Callback {

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        removeRestrictedItems(menu);
        // Returning true keeps the action mode open, so the selection handles and the trimmed menu
        // still show.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The system may add its items again when the selection changes.
        removeRestrictedItems(menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Nothing is handled here, so the text view acts on whatever items remain in the menu.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    /**
     * Removing an id that is not in the menu does nothing, so this can run on every prepare.
     */
    private static void removeRestrictedItems(Menu menu) {
        menu.removeItem(android.R.id.copy);
        menu.removeItem(android.R.id.cut);
        menu.removeItem(android.R.id.shareText);
        menu.removeItem(android.R.id.selectAll);
    }
}

/*
 * Routes a view tap to one of several screens or adapters, chosen by the integer type given with
 * the target object. onClick casts the target to the class its type expects and makes one call on
 * it. That call closes a fragment, triggers an undo, requests a new signature, closes the gallery,
 * cancels progress or forwards a home action. The type and target are fixed at construction, so
 * each instance serves one button.
 */
package app.documentdetail.callbacks;

import android.view.View;

import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;
import com.torrator.scannerplus.pages.fragment.edit.FullScreenPageFragment;
import com.torrator.scannerplus.pages.fragment.gallery.GalleryFragment;
import com.torrator.scannerplus.pages.fragment.home.HomeView;

import app.benefits.BenefitsFragment;
import app.pages.signature.ColorPickerAdapter;
import app.edit.hide.HideOptionAdapter;
import app.ui.highlight.HighlightColorAdapter;
import app.edit.model.HostFragment;
import scanner.signature.SignatureChoicesAdapter;
import app.web.WebViewFragment;

public final class ClickListener implements View.OnClickListener {
    // Selects which target type and action this listener handles
    public final int type;
    public final Object target;

    /**
     * Callers must pair each type with a target of the matching class. A mismatch only shows up at
     * tap time, when the cast in onClick throws ClassCastException.
     */
    public ClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns right after its single call. A type with no case, such as 8 or any
        // negative value, makes the tap do nothing.
        switch (type) {
            case 0:
                {
                    ProgressOverlay progressOverlay = (ProgressOverlay) target;
                    ProgressOverlay.ProgressCancelListener cancelListener = progressOverlay.cancelListener;
                    // The overlay may have no cancel listener, in which case the tap does nothing
                    // instead of failing.
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                    return;
                }
            case 1:
                {
                    // Types 1, 7 and 10 all close a HostFragment with a null argument.
                    HostFragment fragment = (FullScreenPageFragment) target;
                    fragment.dismissByTag(null);
                    return;
                }
            case 2:
                {
                    HideOptionAdapter adapter = (HideOptionAdapter) target;
                    // Cases 2, 3 and 4 call through the adapter's listener field, so that field
                    // must be set before the tap or a NullPointerException follows.
                    adapter.listener.undo();
                    return;
                }
            case 3:
                {
                    ColorPickerAdapter adapter = (ColorPickerAdapter) target;
                    adapter.listener.onUndo();
                    return;
                }
            case 4:
                {
                    HighlightColorAdapter adapter = (HighlightColorAdapter) target;
                    adapter.listener.onUndoClicked();
                    return;
                }
            case 5:
                {
                    GalleryFragment fragment = (GalleryFragment) target;
                    fragment.onCloseClicked();
                    return;
                }
            case 6:
                {
                    // The home sort button: HomeView hands the tap to its screen.
                    HomeView homeView = (HomeView) target;
                    homeView.getActions().notifyDataChanged();
                    return;
                }
            case 7:
                {
                    HostFragment fragment = (BenefitsFragment) target;
                    fragment.dismissByTag(null);
                    return;
                }
            case 9:
                {
                    SignatureChoicesAdapter adapter = (SignatureChoicesAdapter) target;
                    adapter.listener.onCreateRequested();
                    return;
                }
            case 10:
                {
                    HostFragment fragment = (WebViewFragment) target;
                    fragment.dismissByTag(null);
                    return;
                }
        }
    }
}

package app.documentdetail.callbacks;

import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import w9.e0_2;

/**
 * Hides the overlay only when it receives true; false leaves it as it is.
 */
public final class LoadingStateHandler extends zm.j_2 implements ym.l_2 {
    public final DocumentDetailFragment fragment;

    public LoadingStateHandler(DocumentDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        Boolean it = (Boolean) o;
        if (it) {
            ProgressOverlay progressController = fragment.progressController;
            if (progressController == null) {
                e0_2.s("progressController");
                progressController = null;
            }

            progressController.hide();
        }

        return lm.k_2.a;
    }
}

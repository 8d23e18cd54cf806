package app.documentdetail.callbacks;

import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import w9.e0_2;

/**
 * Passes each progress value it receives to the overlay.
 */
public final class ProgressUpdateHandler extends zm.j_2 implements ym.l_2 {
    public final DocumentDetailFragment fragment;

    public ProgressUpdateHandler(DocumentDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        Integer it = (Integer) o;
        ProgressOverlay progressController = fragment.progressController;
        if (progressController == null) {
            e0_2.s("progressController");
            progressController = null;
        }

        progressController.setProgressPercent(it);
        return lm.k_2.a;
    }
}

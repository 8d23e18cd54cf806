package app.documentdetail.callbacks;

import app.edit.model.HostFragment;

import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import java.util.ArrayList;

import w9.e0_2;

/**
 * Hides the overlay, then shares the list of images it received.
 */
public final class ResultListHandler extends zm.j_2 implements ym.l_2 {
    public final DocumentDetailFragment fragment;

    public ResultListHandler(DocumentDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        ArrayList it = (ArrayList) o;
        ProgressOverlay progressController = fragment.progressController;
        if (progressController == null) {
            e0_2.s("progressController");
            progressController = null;
        }

        progressController.hide();
        HostFragment host = fragment;
        // The list must not be null before sharing.
        e0_2.i(it, "it");
        host.shareImages(it);
        return lm.k_2.a;
    }
}

package app.documentdetail.callbacks;

import android.net.Uri;

import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import w9.e0_2;

/**
 * Hides the overlay, then adds the single image in the pair at the position given by its second
 * value.
 */
public final class AddImagesHandler extends zm.j_2 implements ym.l_2 {
    public final DocumentDetailFragment fragment;

    public AddImagesHandler(DocumentDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        lm.f_2 it = (lm.f_2) o;
        ProgressOverlay progressController = fragment.progressController;
        if (progressController == null) {
            e0_2.s("progressController");
            progressController = null;
        }

        progressController.hide();
        fragment.addImages(j0.m_2.e(new Uri[]{(Uri) it.a}), ((Number) it.b).intValue());
        return lm.k_2.a;
    }
}

/*
 * Forwards each Integer progress value to the document-detail progress overlay as a percentage.
 * The overlay must already be set on the fragment; otherwise this throws.
 */
package app.documentdetail.callbacks;

import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressUpdateHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final DocumentDetailFragment fragment;

    public ProgressUpdateHandler(DocumentDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        Integer it = (Integer) o;
        // An unset overlay throws UninitializedPropertyAccessException naming the field.
        ProgressOverlay progressController = fragment.progressController;
        if (progressController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressController");
            progressController = null;
        }

        // The value is passed through without clamping, so any range check is up to the overlay.
        progressController.setProgressPercent(it);
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Hides the document-detail progress overlay when a Boolean loading result arrives as true. A
 * false value leaves the overlay as it is, and the callback always returns Unit.
 */
package app.documentdetail.callbacks;

import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import kotlin.jvm.internal.Intrinsics;

public final class LoadingStateHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final DocumentDetailFragment fragment;

    public LoadingStateHandler(DocumentDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        Boolean it = (Boolean) o;
        // The Boolean is unboxed here, so the value must not be null.
        if (it) {
            ProgressOverlay progressController = fragment.progressController;
            // An unset overlay throws UninitializedPropertyAccessException naming the field.
            if (progressController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressController");
                progressController = null;
            }

            progressController.hide();
        }

        return kotlin.Unit.INSTANCE;
    }
}

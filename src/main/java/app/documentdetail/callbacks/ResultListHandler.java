/*
 * Handles a finished list of image results for sharing. It first hides the document-detail
 * progress overlay, then hands the list to the host fragment's shareImages.
 */
package app.documentdetail.callbacks;

import app.edit.model.HostFragment;

import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ResultListHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final DocumentDetailFragment fragment;

    public ResultListHandler(DocumentDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        ArrayList it = (ArrayList) o;
        ProgressOverlay progressController = fragment.progressController;
        // An unset overlay throws UninitializedPropertyAccessException naming the field.
        if (progressController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressController");
            progressController = null;
        }

        // The overlay is hidden before the null check below, so a null list still leaves it hidden
        // when the check throws.
        progressController.hide();
        HostFragment host = fragment;
        // A null result throws a NullPointerException naming "it" here, so shareImages never
        // receives null.
        Intrinsics.checkNotNullExpressionValue(it, "it");
        host.shareImages(it);
        return kotlin.Unit.INSTANCE;
    }
}

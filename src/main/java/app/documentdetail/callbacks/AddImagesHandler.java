/*
 * Receives a pair of a file URI and a number once a PDF is ready, hides the document-detail
 * progress overlay and shares that single URI through the fragment's sharePdf, passing the number
 * through as its integer argument.
 */
package app.documentdetail.callbacks;

import android.net.Uri;

import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;
import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import kotlin.jvm.internal.Intrinsics;

public final class AddImagesHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final DocumentDetailFragment fragment;

    public AddImagesHandler(DocumentDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        // The pair's first element must be a Uri and its second a Number; any other shape fails on
        // the casts below.
        kotlin.Pair it = (kotlin.Pair) o;
        ProgressOverlay progressController = fragment.progressController;
        // An unset overlay throws UninitializedPropertyAccessException naming the field, so the
        // share is never reached without one.
        if (progressController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressController");
            progressController = null;
        }

        progressController.hide();
        fragment.sharePdf(kotlin.collections.CollectionsKt.arrayListOf(new Uri[]{(Uri) it.getFirst()}), ((Number) it.getSecond()).intValue());
        return kotlin.Unit.INSTANCE;
    }
}

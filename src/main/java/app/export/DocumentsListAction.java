/*
 * Callback run with a finished ArrayList result on the share screen. It hides the ShareFragment's
 * progress overlay, passes the list to shareImages, and returns Unit.
 */
package app.export;

import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import app.edit.model.HostFragment;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DocumentsListAction extends Lambda implements Function1 {

    public final ShareFragment fragment;

    public DocumentsListAction(ShareFragment shareFragment) {
        super(1);
        this.fragment = shareFragment;
    }

    @Override
    public Object invoke(Object o) {
        ArrayList arrayList = (ArrayList) o;
        ProgressOverlay progressOverlay = this.fragment.progressController;
        // The overlay is a late-set field. If it is still unset,
        // UninitializedPropertyAccessException is thrown and the throw null below is never
        // reached.
        if (progressOverlay != null) {
            progressOverlay.hide();
            HostFragment hostFragment = this.fragment;
            // A null list fails here, before sharing starts.
            Intrinsics.checkNotNullExpressionValue(arrayList, "it");
            hostFragment.shareImages(arrayList);
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressController");
        throw null;
    }
}

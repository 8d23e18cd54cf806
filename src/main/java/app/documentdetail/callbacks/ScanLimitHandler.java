/*
 * Reacts to a purchase error string. When it is exactly "scanLimit", the fragment retries adding a
 * page, and the shared purchase error is then cleared. Null or any other string is ignored.
 */
package app.documentdetail.callbacks;

import app.link.PurchaseManager;

import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ScanLimitHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final DocumentDetailFragment fragment;

    public ScanLimitHandler(DocumentDetailFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        String it = (String) o;
        // areEqual also treats null safely, and the explicit null test makes a null value fall
        // through with no effect.
        if (it != null && Intrinsics.areEqual(it, "scanLimit")) {
            DocumentDetailFragment host = fragment;
            DocumentDetailFragment.Companion companion = DocumentDetailFragment.Companion;
            host.addPage();
            PurchaseManager purchaseManager = PurchaseManager.INSTANCE;
            // Posting null clears the error, so a later delivery of the same value does not
            // trigger another retry; postValue applies it asynchronously on the main thread.
            PurchaseManager.purchaseError.postValue(null);
        }

        return kotlin.Unit.INSTANCE;
    }
}

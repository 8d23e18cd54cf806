/*
 * Callback for a finished export result: a Pair whose first item is an ArrayList and whose second
 * is a Number. It hides the progress overlay, then calls sharePdf with the list and the number as
 * an int.
 */
package app.export;

import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProgressResultAction extends Lambda implements Function1 {

    public final ShareFragment fragment;

    public ProgressResultAction(ShareFragment shareFragment) {
        super(1);
        this.fragment = shareFragment;
    }

    @Override
    public Object invoke(Object o) {
        Pair pair = (Pair) o;
        ProgressOverlay progressOverlay = this.fragment.progressController;
        if (progressOverlay != null) {
            progressOverlay.hide();
            // intValue truncates a fractional Number, so 2.7 becomes 2.
            this.fragment.sharePdf((ArrayList) pair.getFirst(), ((Number) pair.getSecond()).intValue());
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressController");
        throw null;
    }
}

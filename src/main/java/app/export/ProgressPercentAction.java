/*
 * Callback that forwards each Integer progress value it receives to the share fragment's progress
 * overlay as a percentage.
 */
package app.export;

import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProgressPercentAction extends Lambda implements Function1 {

    public final ShareFragment fragment;

    public ProgressPercentAction(ShareFragment shareFragment) {
        super(1);
        this.fragment = shareFragment;
    }

    @Override
    public Object invoke(Object o) {
        Integer num = (Integer) o;
        ProgressOverlay progressOverlay = this.fragment.progressController;
        // Throws UninitializedPropertyAccessException while the overlay field is still unset. A
        // null Integer fails the check below before it reaches the overlay.
        if (progressOverlay != null) {
            Intrinsics.checkNotNullExpressionValue(num, "it");
            progressOverlay.setProgressPercent(num);
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressController");
        throw null;
    }
}

package app.home.callbacks;

import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;
import com.torrator.scannerplus.pages.fragment.home.HomeFragment;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Forwards export progress into the shared overlay.
 *
 * Flow:
 * 1. Read the latest progress percentage
 * 2. Push it into the progress overlay
 *
 * File structure:
 * - [DocumentExportViewModel]: emits the progress updates from the background task
 * - [ProgressOverlay]: renders the percentage to the user
 */
public final class ProgressUpdateHandler extends Lambda implements Function1 {
    /**
     * Keeps the fragment whose overlay shows export progress.
     */
    public ProgressUpdateHandler(HomeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final HomeFragment fragment;

    @Override
    public Object invoke(Object value) {
        // The value is a percentage from zero upward, computed from processed pages over total
        // pages.
        Integer it = (Integer) value;
        ProgressOverlay progressController = this.fragment.progressController;
        if (progressController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressController");
            throw null;
        }
        Intrinsics.checkNotNullExpressionValue(it, "it");
        progressController.setProgressPercent(it);
        return Unit.INSTANCE;
    }
}

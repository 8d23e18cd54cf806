package app.home.callbacks;

import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;
import com.torrator.scannerplus.pages.fragment.home.HomeFragment;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

/**
 * Handles completion of the PDF export.
 *
 * Flow:
 * 1. Hide the progress overlay
 * 2. Pass the exported PDF URIs and page count to the share launcher
 *
 * File structure:
 * - [HomeFragment]: owns the overlay and `sharePdf(...)`
 */
public final class ProgressDoneHandler extends Lambda implements Function1 {
    /**
     * Keeps the fragment that owns the overlay and the PDF share launcher.
     */
    public ProgressDoneHandler(HomeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final HomeFragment fragment;

    @Override
    public Object invoke(Object value) {
        // The payload pairs the exported PDF URIs with the total page count.
        Pair it = (Pair) value;
        ProgressOverlay progressController = this.fragment.progressController;
        if (progressController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressController");
            throw null;
        }
        // The overlay must already exist, as set when sharing started; otherwise this throws
        // before sharing.
        progressController.hide();
        this.fragment.sharePdf((ArrayList) it.getFirst(), ((Number) it.getSecond()).intValue());
        return Unit.INSTANCE;
    }
}

package app.home.callbacks;

import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;
import com.torrator.scannerplus.pages.fragment.home.HomeFragment;

import basics.Pair;
import basics.Unit;
import checks.Intrinsics;
import functions.Callback;
import lambdas.Lambda;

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
public final class ProgressDoneHandler extends Lambda implements Callback {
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
        this.fragment.sharePdf((ArrayList) it.first, ((Number) it.second).intValue());
        return Unit.INSTANCE;
    }
}

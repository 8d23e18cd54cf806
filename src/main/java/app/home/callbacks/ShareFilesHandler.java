package app.home.callbacks;

import com.torrator.scannerplus.pages.fragment.document_detail.ProgressOverlay;
import com.torrator.scannerplus.pages.fragment.home.HomeFragment;

import app.edit.model.HostFragment;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

/**
 * Hands prepared image URIs to the system share sheet.
 *
 * Flow:
 * 1. Hide the progress overlay
 * 2. Pass the generated file URIs to the host fragment
 *
 * File structure:
 * - [HostFragment]: owns `shareImages(...)`
 */
public final class ShareFilesHandler extends Lambda implements Function1 {
    /**
     * Keeps the fragment used both for its overlay and as the host that shares images.
     */
    public ShareFilesHandler(HomeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final HomeFragment fragment;

    @Override
    public Object invoke(Object value) {
        // The payload is the list of saved image URIs from image export.
        ArrayList it = (ArrayList) value;
        ProgressOverlay progressController = this.fragment.progressController;
        if (progressController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressController");
            throw null;
        }
        // Hides the overlay before opening the share sheet so it does not stay above it.
        progressController.hide();
        HostFragment host = this.fragment;
        Intrinsics.checkNotNullExpressionValue(it, "it");
        host.shareImages(it);
        return Unit.INSTANCE;
    }
}

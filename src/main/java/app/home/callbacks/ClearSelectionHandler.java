package app.home.callbacks;

import com.torrator.scannerplus.pages.fragment.home.HomeFragment;

import app.edit.pages.DocumentViewModel;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

/**
 * Clears the page-image list of the shared edit view model when triggered with `true`.
 *
 * Flow:
 * 1. Accept the incoming flag
 * 2. When set, clear the view model's page-image list if present
 *
 * File structure:
 * - [DocumentViewModel]: shared edit state
 */
public final class ClearSelectionHandler extends Lambda implements Function1 {
    /**
     * Keeps the fragment whose edit view model holds the page images.
     */
    public ClearSelectionHandler(HomeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    public final HomeFragment fragment;

    @Override
    public Object invoke(Object value) {
        Boolean it = (Boolean) value;
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // A false flag does nothing; true clears the list in place, so every holder of that list
        // sees it emptied.
        if (it) {
            DocumentViewModel baseEditViewModel = this.fragment.baseEditViewModel;
            if (baseEditViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("baseEditViewModel");
                throw null;
            }
            ArrayList pageImages = baseEditViewModel.pageImages.getValue();
            // A view model with no page-image list yet is left alone.
            if (pageImages != null) {
                pageImages.clear();
            }
        }
        return Unit.INSTANCE;
    }
}

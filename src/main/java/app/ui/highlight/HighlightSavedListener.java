/*
 * Function1 that reacts to a new purchaseError value. Only the exact string "highlight" clears the
 * value and applies the fragment's highlights; null or any other string is ignored. It always
 * returns Unit.
 */
package app.ui.highlight;

import app.link.PurchaseManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HighlightSavedListener extends Lambda implements Function1 {

    public final HighlightEditFragment fragment;

    public HighlightSavedListener(final HighlightEditFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object o) {
        String str = (String) o;
        if (str != null && Intrinsics.areEqual(str, "highlight")) {
            PurchaseManager purchaseManager = PurchaseManager.INSTANCE;
            // Cleared before applying so the same "highlight" value is not acted on again, for
            // example when a new observer is attached and LiveData redelivers the last value.
            PurchaseManager.purchaseError.setValue(null);
            this.fragment.applyHighlights();
        }
        return Unit.INSTANCE;
    }
}

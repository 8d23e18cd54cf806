/*
 * Receives recognised text as a String and passes it to the edit fragment's updateButtonsForText.
 */
package app.ocr;

import com.torrator.scannerplus.pages.fragment.ocr.OcrEditFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class OcrTextCallback implements Function1 {

    public final OcrEditFragment fragment;

    public OcrTextCallback(OcrEditFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public Object invoke(Object o) {
        String str = (String) o;
        // A null string is rejected here, so the fragment never receives null.
        Intrinsics.checkNotNullParameter(str, "p1");

        int i1 = OcrEditFragment.activeItemType;
        fragment.updateButtonsForText(str);
        return Unit.INSTANCE;
    }
}

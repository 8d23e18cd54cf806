/*
 * Resizes the edit fragment's keyboard placeholder when called with a keyboard height. The
 * placeholder's height is reduced by the bottom tab's layout height.
 */
package app.ocr;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torrator.scannerplus.pages.fragment.ocr.OcrEditFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class KeyboardHeightCallback extends Lambda implements Function1 {

    public final OcrEditFragment fragment;

    public KeyboardHeightCallback(OcrEditFragment fragment) {
        super(1);
        this.fragment=fragment;
    }

    @Override
    public Object invoke(Object obj) {
        Integer height = (Integer) obj;
        // Both views must be set before the callback first fires. Otherwise the access throws
        // UninitializedPropertyAccessException naming the property.
        FrameLayout frameLayout = fragment.keyboardPlaceholder;
        if (frameLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("keyboardPlaceHolder");
        }
        // Unboxing here throws NullPointerException if the height passed in is null.
        int i2 = height;

        LinearLayout linearLayout = fragment.bottomTabComponent;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ocrBottomTabComponent");
        }
        // A width of -1 is MATCH_PARENT. The height is the keyboard height minus the tab height,
        // so 900 with a 150 tab gives 750.
        frameLayout.setLayoutParams(
                new LinearLayout.LayoutParams(-1, i2 - linearLayout.getLayoutParams().height));
        return Unit.INSTANCE;
    }
}

/*
 * Keeps ScannerPickerSheet.selectedPosition in step with a NumberPicker, so a later confirm click
 * reports the newest value.
 */
package app.ui;

import android.widget.NumberPicker;

import com.torrator.scannerplus.ui.ScannerPickerSheet;

import kotlin.jvm.internal.Intrinsics;

public final class PickerValueListener implements NumberPicker.OnValueChangeListener {
    public PickerValueListener(ScannerPickerSheet sheet) {
        this.sheet = sheet;
    }

    @Override public final void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        var sheet = this.sheet;
        int defaultIndex = ScannerPickerSheet.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(sheet, "this$0");
        // Only the new value is stored; oldValue is not needed.
        sheet.selectedPosition = newValue;
    }

    public final ScannerPickerSheet sheet;
}

/*
 * A single click listener class serves the picker sheet's buttons, chosen by the action code.
 * Codes 0 and 1 both report cancellation; any other value reports the sheet's current
 * selectedPosition. With a null listener, clicks do nothing.
 */
package app.ui;

import android.view.View;

import com.torrator.scannerplus.ui.ScannerPickerSheet;

import kotlin.jvm.internal.Intrinsics;

public final class PickerSheetClickListener implements View.OnClickListener {
    public PickerSheetClickListener(ScannerPickerSheet.PickerSheetListener listener, ScannerPickerSheet sheet, int action) {
        this.action = action;
        this.listener = listener;
        this.sheet = sheet;
    }

    public final void onClick(View view) {
        // Cases 0 and 1 behave the same, so either code can be used for a cancel button.
        switch (action) {
            case 0:
                var listener = this.listener;
                var sheet = this.sheet;
                int defaultIndex = ScannerPickerSheet.DEFAULT_INDEX;
                // Throws if the sheet is null, even when no listener is set.
                Intrinsics.checkNotNullParameter(sheet, "this$0");
                if(listener != null) {
                    listener.onPickerCancelled(sheet);
                }

                break;
            case 1:
                listener = this.listener;
                sheet = this.sheet;
                defaultIndex = ScannerPickerSheet.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(sheet, "this$0");
                if(listener != null) {
                    listener.onPickerCancelled(sheet);
                }

                break;
            default:
                listener = this.listener;
                sheet = this.sheet;
                defaultIndex = ScannerPickerSheet.DEFAULT_INDEX;
                // The sheet is checked before the listener, so a null sheet fails here as well.
                Intrinsics.checkNotNullParameter(sheet, "this$0");
                if(listener != null) {
                    // selectedPosition is read at click time, so it holds the latest value that
                    // PickerValueListener stored.
                    listener.onValueSelected(sheet.selectedPosition, sheet);
                }

                break;
        }

    }

    public final int action;
    public final ScannerPickerSheet.PickerSheetListener listener;
    public final ScannerPickerSheet sheet;
}

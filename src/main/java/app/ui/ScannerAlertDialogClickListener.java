/*
 * Click listener shared by the alert dialog's buttons, chosen by the action code. Code 0 calls
 * onConfirm; code 1 and any other value call onCancel. Each call passes the dialog, and with a
 * null listener clicks do nothing.
 */
package app.ui;

import android.view.View;

import com.torrator.scannerplus.ui.ScannerAlertDialog;

import kotlin.jvm.internal.Intrinsics;

public final class ScannerAlertDialogClickListener implements View.OnClickListener {
    /**
     * Only 0 confirms; every other code cancels.
     */
    public final int action;
    public final ScannerAlertDialog.AlertDialogListener listener;
    public final ScannerAlertDialog dialog;

    public ScannerAlertDialogClickListener(ScannerAlertDialog.AlertDialogListener listener, ScannerAlertDialog dialog, int action) {
        this.action = action;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ScannerAlertDialog.AlertDialogListener listener = this.listener;
                ScannerAlertDialog dialog = this.dialog;
                int defaultMode = ScannerAlertDialog.DEFAULT_MODE;
                // Throws if the dialog is null, before the listener is even checked.
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                if(listener != null) {
                    listener.onConfirm(dialog);
                }

                break;
            case 1:
                listener = this.listener;
                dialog = this.dialog;
                defaultMode = ScannerAlertDialog.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                if(listener != null) {
                    listener.onCancel(dialog);
                }

                break;
            // Unknown codes fall back to cancel, never to confirm.
            default:
                listener = this.listener;
                dialog = this.dialog;
                defaultMode = ScannerAlertDialog.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                if(listener != null) {
                    listener.onCancel(dialog);
                }

                break;
        }

    }
}

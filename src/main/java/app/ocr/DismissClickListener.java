/*
 * Dialog button listener with four shared instances that differ only in kind. onClick dispatches
 * on kind to one of four static handlers. Every handler ends by dismissing the dialog, so the
 * button index has no effect. DISMISS_CASE_0 is the positive button of the failed-crop dialog in
 * SelectAreaClickListener.
 */
package app.ocr;

import android.content.DialogInterface;

import com.torrator.scannerplus.pages.fragment.ocr.OcrSelectAreaFragment;

/**
 * Generic DialogInterface.OnClickListener that dismisses the dialog.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {


    /**
     * The instances hold no dialog state, so one object can be attached to any number of dialogs.
     */
    public static final DismissClickListener DISMISS_CASE_0 = new DismissClickListener(0);


    public static final DismissClickListener DISMISS_CASE_1 = new DismissClickListener(1);
    public static final DismissClickListener DISMISS_CASE_2 = new DismissClickListener(2);
    public static final DismissClickListener DISMISS_CASE_3 = new DismissClickListener(3);

     public final int kind;

    public DismissClickListener(int kind) {
        this.kind=kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Kinds 0 to 2 each get their own handler. Any other value, such as 3 or 7, falls to
        // onClick3.
        switch (kind) {
            case 0:
                onClick0(dialogInterface, i);
                return;
            case 1:
                onClick1(dialogInterface, i);
                return;
            case 2:
                onClick2(dialogInterface, i);
                return;
            default:
                onClick3(dialogInterface, i);
                return;
        }
    }

    /**
     * Static, so it can be called directly with any dialog, without a listener instance.
     */
    public static void onClick0(DialogInterface dialog, int which) {
        int i2 = OcrSelectAreaFragment.activeItemType;
        dialog.dismiss();
    }

    public static void onClick1(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onClick2(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onClick3(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

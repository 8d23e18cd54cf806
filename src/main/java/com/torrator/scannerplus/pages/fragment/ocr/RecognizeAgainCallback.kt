/*
 * Handles the two buttons of the re-recognition alert. Confirm logs an event, closes the dialog
 * and passes the currently edited text to the fragment's done-listener with rerun set to true;
 * cancel only logs and closes. It is Parcelable but writes nothing to the parcel.
 */
package com.torrator.scannerplus.pages.fragment.ocr

import analytics.AnalyticsEvent
import android.os.Parcel
import com.torrator.scannerplus.ui.ScannerAlertDialog

class RecognizeAgainCallback(val fragment: OcrEditFragment) : ScannerAlertDialog.AlertDialogListener {

    override fun onConfirm(dialog: ScannerAlertDialog) {
        val screenName = "ocr_re_recognize_alert_confirm_click"
        AnalyticsEvent.fromScreen(screenName = screenName)
        fragment.closeAlertDialog(dialog)
        // The cast requires the pager adapter to be an OcrEditPageAdapter, and text2 requires its
        // text page to have been instantiated.
        fragment.callback.onEditDone(
            (fragment.ocrViewPager.adapter as OcrEditFragment.OcrEditPageAdapter).text2,
            true
        )
    }

    override fun onCancel(dialog: ScannerAlertDialog) {
        val screenName = "ocr_re_recognize_alert_cancel_click"
        AnalyticsEvent.fromScreen(screenName = screenName)
        fragment.closeAlertDialog(dialog)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes nothing, so the fragment reference is not part of the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
    }
}

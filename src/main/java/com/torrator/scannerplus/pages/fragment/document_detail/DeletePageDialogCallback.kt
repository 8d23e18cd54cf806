/*
 * Handles the delete-page confirmation dialog for the detail fragment. Confirming logs two
 * analytics events and removes the pages held in b through refreshPages. It then stamps the
 * document, and its collection if it has one, with the current time and closes the dialog.
 * Cancelling only logs and closes the dialog, and the Parcelable members write nothing.
 */
package com.torrator.scannerplus.pages.fragment.document_detail

import analytics.Analytics
import android.os.Parcel
import com.torrator.scannerplus.ui.ScannerAlertDialog
import app.room.Page
import java.util.ArrayList
import java.util.Date

class DeletePageDialogCallback(
    private val a: DocumentDetailFragment,
    private val b: ArrayList<Page>
) : ScannerAlertDialog.AlertDialogListener {

    override fun onConfirm(dialog: ScannerAlertDialog) {
        Analytics.logEvent("alert_delete_page_confirm_click", 0, "detail")

        Analytics.logEvent("delete_page")

        // This deletes both files and the row of each page and sets the fragment's currentPage one
        // below the pager's current item, all before the document is saved.
        a.refreshPages(b)
        a.document.roomDocument.modifiedDate = Date().time
        a.documentViewModel.update(a.document.roomDocument)

        if (a.document.roomDocument.collectionId != null) {
            a.collectionViewModel.updateModifiedDate(
                a.document.roomDocument.collectionId!!,
                Date().time
            )
        }

        a.dismissAlert(dialog)
    }

    override fun onCancel(dialog: ScannerAlertDialog) {
        Analytics.logEvent("alert_delete_page_cancel_click", 0, "detail")

        a.dismissAlert(dialog)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }
}

/*
 * Handles the share action sheet for the detail fragment. For non-pro users, a PDF or JPEG choice
 * first checks the daily share limit. Within the limit it shows progress and runs the export on a
 * new thread; otherwise it shows the paywall. The advanced choice opens ShareFragment with this
 * document's id, and every choice, like closing the sheet, dismisses it.
 */
package com.torrator.scannerplus.pages.fragment.document_detail

import analytics.Analytics
import android.os.Bundle
import android.os.Parcel
import com.torrator.scannerplus.R
import com.torrator.scannerplus.ui.ScannerActionSheet
import app.documentdetail.callbacks.DocumentExportTask as DocumentShareTask
import settings.AppSettings
import app.export.ShareFragment
import menus.ActionSheetType
import app.prefs.Prefs

class ShareOptionCallback(private val a: DocumentDetailFragment) :
    ScannerActionSheet.ActionSheetListener {

    override fun onActionSelected(position: Int, sheet: ScannerActionSheet) {
        // A new overlay is built for every choice, including the advanced one where it is never
        // shown. It becomes the fragment's progressController, with the fragment as its cancel
        // listener.
        a.progressController = ProgressOverlay(
            3,
            a.requireContext(),
            a.requireView(),
            a
        )

        val type = ActionSheetType.SHARE

        if (type.isPdfOption(position)) {
            Analytics.logEvent("share_option_pdf_click")

            val pageSize = a.document.pages.size

            // Non-pro users may only share up to the daily page limit
            val withinLimit = Prefs.isPro() ||
                Prefs.getSharedPageNumber() + pageSize <= AppSettings.getInstance().dailyShareLimit

            // With 8 pages already shared, a 3-page document and a limit of 10, 8 + 3 = 11 is over
            // the limit and the paywall shows; pro users skip the check.
            if (withinLimit) {
                a.progressController.show()

                a.detailViewModel?.let {
                    // The export runs on a new plain thread so the main thread is not blocked.
                    Thread(DocumentShareTask(it, a.document)).start()
                }
            } else {
                a.showPaywall(5)
            }
        } else if (type.isJpegOption(position)) {
            Analytics.logEvent("share_option_jpeg_click")

            val pageSize = a.document.pages.size

            val withinLimit = Prefs.isPro() ||
                Prefs.getSharedPageNumber() + pageSize <= AppSettings.getInstance().dailyShareLimit

            if (withinLimit) {
                a.progressController.show()

                a.detailViewModel?.let {
                    // The arguments come in the opposite order from the PDF branch; because their
                    // types differ, this call resolves to a different DocumentShareTask
                    // constructor.
                    Thread(DocumentShareTask(a.document, it)).start()
                }
            } else {
                a.showPaywall(5)
            }
        } else if (type.isAdvancedOption(position)) {
            Analytics.logEvent("share_option_select_pages_click")

            // Only this document's id is passed, as a one-element long array under document_ids.
            val documentIds = arrayListOf(a.document.roomDocument.id)
            val fragment = ShareFragment()

            val bundle = Bundle()
            bundle.putLongArray("document_ids", documentIds.toLongArray())
            fragment.arguments = bundle

            a.addFragment(
                fragment,
                "share fragment",
                R.anim.enter_from_bottom,
                R.anim.exit_to_top,
                R.anim.enter_from_top,
                R.anim.exit_to_bottom,
                false
            )
        }

        // This dismissal runs for every position, including ones that match no option.
        a.onDismissSheet(sheet)
    }

    override fun onSheetClosed(sheet: ScannerActionSheet) {
        Analytics.logEvent("share_option_cancel")

        a.onDismissSheet(sheet)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }
}

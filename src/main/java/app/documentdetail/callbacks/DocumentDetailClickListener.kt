/*
 * Handles taps on the document detail screen, choosing the action by the integer actionId fixed at
 * construction rather than by the tapped view. Most branches first log an analytics event on a
 * separate thread and then call into DocumentDetailFragment to add, delete, recognize, share, tag
 * or edit pages. The delete branch records the pager position in fragment.currentPage.
 * DocumentsLoadedCallback reads that value when it rebuilds the pager and then resets it to 0.
 */
package app.documentdetail.callbacks

import analytics.AnalyticsEvent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.torrator.scannerplus.R
import com.torrator.scannerplus.pages.fragment.add_tag.AddTagFragment
import com.torrator.scannerplus.pages.fragment.document_detail.AddTagCallback
import com.torrator.scannerplus.pages.fragment.document_detail.DeletePageDialogCallback
import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment
import com.torrator.scannerplus.pages.fragment.document_detail.ShareOptionCallback
import menus.ActionSheetType
import menus.AlertDialogType
import app.database.TaskRunner

/**
 * One instance is bound to one action, so each clickable view needs its own listener with the
 * matching actionId. The View argument of onClick is ignored.
 */
class DocumentDetailClickListener(
    val fragment: DocumentDetailFragment,
    val actionId: Int
) : View.OnClickListener {
    /**
     * Every branch except 1 starts its analytics event on a new Thread, so the UI work that
     * follows does not wait for the event.
     */
    override fun onClick(v: View?) {
        when (actionId) {
            // Action 1 closes the screen without logging an analytics event.
            1 -> fragment.dismissFragment(null)

            2 -> {
                Thread(
                    AnalyticsEvent("details_add_page_click", 0, null, ArrayList(), null)
                ).start()

                fragment.addPage()
            }

            3 -> {
                Thread(
                    AnalyticsEvent("details_delete_page_click", 0, null, ArrayList(), null)
                ).start()

                // The cast assumes the pager's adapter is the fragment's
                // DocumentDetailPageAdapter, which DocumentsLoadedCallback installs.
                val currentPage = (fragment.pageViewPager.adapter as DocumentDetailFragment.DocumentDetailPageAdapter)
                    .getPage(fragment.pageViewPager.currentItem)

                // Stored so that after the page list reloads, DocumentsLoadedCallback can return
                // the pager to this index.
                fragment.currentPage = fragment.pageViewPager.currentItem

                // Only the visible page is wrapped in a one-element list for the delete callback,
                // so the delete applies to a single page.
                AlertDialogType.DELETE_PAGE.let {
                    fragment.showAlertDialog(
                        it.iconId,
                        it.title,
                        it.message,
                        it.confirmTitle,
                        null,
                        it.cancelTitle,
                        DeletePageDialogCallback(
                            fragment,
                            arrayListOf(currentPage)
                        )
                    )
                }
            }

            4 -> {
                Thread(
                    AnalyticsEvent("details_ocr_click", 0, null, ArrayList(), null)
                ).start()

                val currentPage = (fragment.pageViewPager.adapter as DocumentDetailFragment.DocumentDetailPageAdapter)
                    .getPage(fragment.pageViewPager.currentItem)

                val recognizedText = currentPage.recognizedText

                // Text already recognized for this page goes straight to editing. A page with null
                // text gets the OCR options sheet first.
                if (recognizedText != null) {
                    fragment.moveToOcrEditFragment(currentPage, recognizedText)
                } else {
                    fragment.showOcrActionSheet(currentPage)
                }
            }

            5 -> {
                Thread(
                    AnalyticsEvent("details_share_click", 0, null, ArrayList(), null)
                ).start()

                ActionSheetType.SHARE.let {
                    fragment.showActionSheet(
                        it.sheetTitle,
                        null,
                        it.actionTitles,
                        it.actionIcons,
                        it.cancelTitle,
                        ShareOptionCallback(fragment)
                    )
                }
            }

            0 -> {
                Thread(
                    AnalyticsEvent("details_edit_tags_click", 0, null, ArrayList(), null)
                ).start()

                // putStringArrayList requires an ArrayList, hence the cast of the document's tag
                // list.
                val tags = fragment.document.roomDocument.tags as ArrayList<String>
                fragment.pushFragment(
                    AddTagFragment().apply {
                        arguments = Bundle().apply {
                            putStringArrayList("current_tags", tags)
                            // The callback travels to AddTagFragment inside its arguments Bundle,
                            // so it must be Parcelable.
                            putParcelable("tag_listener", AddTagCallback(fragment))
                        }
                    },
                    "add tag fragment",
                    R.anim.enter_from_right,
                    R.anim.exit_to_left,
                    R.anim.enter_from_left,
                    R.anim.exit_to_right
                )
            }

            else -> {
                // Any actionId other than 0 to 5 reaches this edit branch.
                Thread(
                    AnalyticsEvent("details_edit_click", 0, null, ArrayList(), null)
                ).start()

                val viewModel = fragment.detailViewModel
                // If detailViewModel is null, nothing runs after the analytics event.
                viewModel?.run {
                    // Both lists are built from document.pages in the same order, so index i of
                    // the URI list and index i of the text list describe the same page.
                    Thread(
                        TaskRunner(
                            fragment.document.pages.map {
                                Uri.parse(it.editedFilePath)
                            },
                            viewModel,
                            fragment.document.pages.map { it.recognizedText },
                            5
                        )
                    )
                        .start()
                }
            }
        }
    }

}

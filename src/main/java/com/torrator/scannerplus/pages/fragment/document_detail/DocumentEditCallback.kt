/*
 * Applies results from the page editor to the detail fragment's document. onPositionsChanged turns
 * editor positions into Page objects through the pager adapter and deletes them with refreshPages.
 * onUrisChanged first moves the pager to the editor's current page. It then either rebuilds every
 * page from new and original URIs or, without originals, rewrites only the edited paths that
 * changed. In both cases the document's modified date comes from TimeSource.now(), and the
 * Parcelable members write nothing.
 */
package com.torrator.scannerplus.pages.fragment.document_detail

import android.net.Uri
import android.os.Parcel
import com.torrator.scannerplus.pages.fragment.edit.EditFragment
import time.TimeSource
import app.room.Page
import java.util.ArrayList
import java.util.Date

class DocumentEditCallback(private val a: DocumentDetailFragment) :
    EditFragment.DocumentDetailEditListener {

    override fun onPositionsChanged(positions: ArrayList<Int>) {
        val deletedPages = ArrayList<Page>()

        for (position in positions) {
            // The pager's adapter must be a DocumentDetailPageAdapter, or this cast throws; each
            // position indexes its page list.
            val adapter = a.pageViewPager.adapter as DocumentDetailFragment.DocumentDetailPageAdapter

            deletedPages.add(adapter.getPage(position))
        }

        a.refreshPages(deletedPages)
    }

    override fun onUrisChanged(
        uris: ArrayList<Uri>,
        names: ArrayList<String>,
        originalUris: ArrayList<Uri>?,
        currentPage: Int
    ) {
        a.pageViewPager.currentItem = currentPage

        // With original URIs, all pages are rebuilt. New rows are inserted, then every old row and
        // its edited file is removed. Inserting first means a failure leaves the old pages in
        // place. names[i] is the page's recognized text.
        if (originalUris != null) {
            val oldUris = ArrayList<Uri>()

            for (page in a.document.pages) {
                val uri = Uri.parse(page.editedFilePath)
                oldUris.add(uri)
            }

            val documentCreatedDate = a.document.roomDocument.createdDate
            val currentTime = TimeSource.now()
            val newPages = ArrayList<Page>()

            // uris, originalUris and names are read with the same index, so the other two must be
            // at least as long as uris. Every new page gets the document's created date and one
            // shared timestamp as its modified date.
            for (i in uris.indices) {
                val originalPath = originalUris[i].toString()
                val editPath = uris[i].toString()
                val recognizedText: String? = names[i]
                val pageDocumentId = a.document.roomDocument.id
                val page = Page(
                    createdDate = documentCreatedDate,
                    modifiedDate = currentTime,
                    recognizedText = recognizedText,
                    originalFilePath = originalPath,
                    editedFilePath = editPath,
                    documentId = pageDocumentId
                )

                newPages.add(page)
            }

            a.pageViewModel.insertAll(newPages)

            // document.pages must be an ArrayList at runtime, or this cast throws.
            val currentPages = a.document.pages as ArrayList<Page>

            a.pageViewModel.deletePages(currentPages)
            a.detailViewModel?.deleteFiles(oldUris)
            a.document.roomDocument.modifiedDate = currentTime
            a.documentViewModel.update(a.document.roomDocument)

            if (a.document.roomDocument.collectionId != null) {
                a.collectionViewModel.updateModifiedDate(
                    a.document.roomDocument.collectionId!!,
                    Date().time
                )
            }
        } else {
            val modifiedUris = ArrayList<Uri>()
            val pages = a.document.pages

            // pages is read at each index of uris, so uris must not be longer than the page list.
            // Only changed paths are collected: with edited paths p1 and p2 and new uris p1 and
            // q2, only the old p2 is queued and the second page now points to q2.
            for (i in uris.indices) {
                val updatedPath = uris[i].toString()

                if (updatedPath != pages[i].editedFilePath) {
                    // The old URI is taken before the path is overwritten, since afterwards the
                    // old file could no longer be found.
                    val modifiedUri = Uri.parse(pages[i].editedFilePath)
                    modifiedUris.add(modifiedUri)
                    pages[i].editedFilePath = uris[i].toString()
                }
            }

            val currentTime = TimeSource.now()

            a.document.roomDocument.modifiedDate = currentTime
            a.documentViewModel.update(a.document.roomDocument)
            a.pageViewModel.updateAll(pages as ArrayList<Page>)
            // Old files are handed for deletion only after the pages with their new paths have
            // been passed to updateAll.
            a.detailViewModel?.deleteFiles(modifiedUris)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }
}

/*
 * Runs when a folder has been created for a merge: it takes the new folder's id and moves every
 * selected document into that folder, then clears the selection.
 */
package app.home.callbacks

import app.analytics.AnalyticsEvent as LogEventTask
import com.torrator.scannerplus.pages.fragment.home.HomeFragment
import com.torrator.scannerplus.pages.fragment.home.SelectAdapter
import kotlin.jvm.internal.Lambda
import app.room.Document
import time.TimeSource

// Moves the selected pages into the newly created folder.
class MergeFolderCreatedHandler(val fragment: HomeFragment) : Lambda<Unit>(1), (Long) -> Unit {
    override fun invoke(p1: Long) {
        Thread(LogEventTask("home_new_folder_created_for_merge", 0, null, ArrayList(), null)).start()
        val selectController = fragment.selectController
        val documents = ArrayList<Document>()
        // The time is read once, so all moved documents get the same modified date.
        val currentTime = TimeSource.now()
        val selectAdapter = selectController.selectRecyclerView.adapter as SelectAdapter
        val iterator = selectController.getSelectedDocuments().iterator()

        while (iterator.hasNext()) {
            val document = iterator.next()
            document.collectionId = p1
            document.modifiedDate = currentTime
            documents.add(document)
        }

        // Both the controller's selection and the adapter's selected pages are cleared before the
        // changed documents are sent to the view model.
        selectController.clearSelection()
        (selectController.selectRecyclerView.adapter as SelectAdapter).selectedPages.clear()
        fragment.viewModel.updateDocuments(documents)
    }
}

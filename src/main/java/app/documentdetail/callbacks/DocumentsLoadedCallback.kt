/*
 * Receives the loaded document list and refreshes DocumentDetailFragment with the document whose
 * id matches its "document_id" argument. A matching document with no pages is deleted and the
 * screen is dismissed. Otherwise the date, name, tag views, tag list and page pager are rebuilt
 * from that document. Finally the pager position is chosen from the previous and new page counts
 * and from fragment.currentPage.
 */
package app.documentdetail.callbacks

import android.view.View
import android.widget.TextView
import app.document.DocumentAndAllPages
import app.room.Page as RoomPage
import com.torrator.scannerplus.pages.fragment.document_detail.DocumentDetailFragment
import app.documentdetail.callbacks.TagsAdapter as DocumentDetailTagAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DocumentsLoadedCallback(
    val fragment: DocumentDetailFragment
) : (List<DocumentAndAllPages>) -> Unit {
    override fun invoke(docs: List<DocumentAndAllPages>) {
        // Matching uses the "document_id" argument, or 0L when it is absent. If nothing matches,
        // the callback changes nothing.
        val documents = docs.filter {
            val docLong = fragment.run {
                if (requireArguments().containsKey("document_id")) requireArguments().getLong("document_id") else 0L
            }
            it.roomDocument.id == docLong
        }

        if (documents.isNotEmpty()) {
            // Only the first match is used. A document left with no pages is removed and the
            // screen closes.
            if (documents[0].pages.isEmpty()) {
                fragment.run {
                    documentViewModel.deleteDocuments(
                        arrayListOf(documents[0].roomDocument)
                    )
                    dismissFragment()
                }
            } else {
                // Read before the adapter is replaced, since a new adapter resets the pager's
                // position.
                val currentItem = fragment.pageViewPager.currentItem
                // Before the document is first set there is no page count to compare against
                val currentPageCount = try {
                    fragment.document.pages.size
                } catch (e: UninitializedPropertyAccessException) {
                    // With Int.MAX_VALUE, neither count comparison below is true on the first
                    // load, so the pager stays on fragment.currentPage.
                    Int.MAX_VALUE
                }
                fragment.document = documents[0]

                fragment.run {
                    dateText.text =
                        SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
                            .format(
                                Date(
                                    documents[0]
                                        .roomDocument
                                        .modifiedDate
                                )
                            )

                    documentNameText.setText(
                        document.roomDocument.name,
                        TextView.BufferType.EDITABLE
                    )

                    // A document with tags shows the image and hides the text prompt. A document
                    // without tags shows the prompt instead.
                    if (document.roomDocument.tags.isNotEmpty()) {
                        addTagTextView.visibility = View.GONE
                        addTagImageView.visibility = View.VISIBLE
                    } else {
                        addTagTextView.visibility = View.VISIBLE
                        addTagImageView.visibility = View.GONE
                    }
                }

                fragment.tagRecyclerView.let {
                    (it.adapter as DocumentDetailTagAdapter).tags.clear()
                    (it.adapter as DocumentDetailTagAdapter).tags.addAll(fragment.document.roomDocument.tags)
                    (it.adapter as DocumentDetailTagAdapter).notifyDataSetChanged()
                }

                fragment.pageViewPager.adapter =
                    fragment.DocumentDetailPageAdapter(
                        fragment.requireContext(),
                        fragment.document.pages as ArrayList<RoomPage>
                    )
                // Restores the index saved by the delete action, then clears it so a later reload
                // does not reuse it.
                fragment.pageViewPager.setCurrentItem(fragment.currentPage)
                fragment.currentPage = 0

                // With an unchanged page count, for example after an edit, the pager animates back
                // to the page that was visible.
                if (currentPageCount == documents[0].pages.size)
                    fragment.pageViewPager.setCurrentItem(currentItem, true)

                // When pages were added, for example going from 3 to 4, the pager moves to the
                // last index, 3. With fewer pages, the index set at the restore step stays.
                if (currentPageCount < documents[0].pages.size)
                    fragment.pageViewPager.setCurrentItem(
                        documents[0].pages.size - 1, true
                    )
            }
        }
    }
}

/*
 * When told loading finished, refreshes the edit fragment's page pager and preview strip from the
 * view model's current page images, then clears the configChanged flag; a false value changes
 * nothing.
 */
package app.edit.pages

import com.torrator.scannerplus.pages.fragment.edit.EditFragment
import com.torrator.scannerplus.pages.fragment.edit.EditPagePreviewAdapter
import kotlin.jvm.internal.Lambda

class EditDocumentObserver(
    val fragment: EditFragment,
    val viewModel: DocumentViewModel
) : Lambda<Any>(1), Function1<Any, Any> {

    override operator fun invoke(loaded: Any): Any {
        // A non-Boolean argument makes this cast throw, and pageImages must be non-null here or
        // the !! throws.
        if (loaded as Boolean) {
            (fragment.documentViewPager.adapter as EditFragment.EditPageAdapter).notifyDataSetChanged()
            (fragment.documentPreviewRecyclerView
                .adapter as EditPagePreviewAdapter).pages =
                fragment.baseEditViewModel.pageImages.value!!
            (fragment.documentPreviewRecyclerView
                .adapter as EditPagePreviewAdapter).notifyDataSetChanged()
            viewModel.configChanged.value = false
        }
        return Unit
    }
}

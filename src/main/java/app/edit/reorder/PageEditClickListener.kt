/*
 * Handles the two buttons of the page reorder screen. Mode 0 only asks the fragment to cancel, and
 * any other mode commits the reorder. The commit reads the fragment's pageIndexMap, which maps
 * each new page position to that page's old position. It uses that map to re-key the view model's
 * images, edit configurations, labels, URIs and page order, then flags a configuration change and
 * closes the reorder view.
 */
package app.edit.reorder

import analytics.AnalyticsEvent
import android.view.View
import app.edit.state.EditConfiguration

class PageEditClickListener(
    private val fragment: EditReorderFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> with(fragment) {
                onCancelClicked()
            }

            else -> with(fragment) {
                // The analytics event runs on its own thread, so the click handler does not wait
                // for it.
                val event = AnalyticsEvent("reorder_done_click", 0, null, ArrayList(), null)
                Thread(event).start()
                with(baseEditViewModel) {

                    // Each new position takes the second and third values of the entry whose first
                    // value equals its old position; with pageIndexMap {0→2, 1→0, 2→1}, new page 0
                    // gets old page 2's image data. If an old position has no entry, [0] throws,
                    // and if pageImages is null, !! throws.
                    pageImages.value = pageImages.value!!.let { list ->
                        pageIndexMap.keys.mapTo(ArrayList()) { pageNumber ->
                            Triple(
                                pageNumber,
                                list.filter { it.first == pageIndexMap[pageNumber] }[0].second,
                                list.filter { it.first == pageIndexMap[pageNumber] }[0].third
                            )
                        }
                    }

                    // Re-key each entry from its old page position to the new one
                    val configs = HashMap<Int, EditConfiguration>()
                    // A position whose old page had no configuration stays absent from the new
                    // map.
                    pageIndexMap.keys.forEach { key ->
                        if (editConfigs.containsKey(pageIndexMap[key])) {
                            configs[key] = editConfigs[pageIndexMap[key]] as EditConfiguration
                        }
                    }
                    // The old map is emptied before the reference is swapped, so any other holder
                    // of that same map also sees it empty.
                    editConfigs.clear()
                    editConfigs = configs

                    // Labels and URIs are remapped only when present and non-empty; a null or
                    // empty list is left untouched.
                    pageLabels?.let { list ->
                        if (list.isNotEmpty()) {
                            pageLabels = pageIndexMap.keys.mapTo(ArrayList()) { index ->
                                Pair(index, list.filter { it.first == pageIndexMap[index] }[0].second)
                            }
                        }
                    }

                    pageUris?.let { list ->
                        if (list.isNotEmpty()) {
                            pageUris = pageIndexMap.keys.mapTo(ArrayList()) { index ->
                                Pair(index, list.filter { it.first == pageIndexMap[index] }[0].second)
                            }
                        }
                    }

                    // pageOrder values are carried over unchanged; only their keys move to the new
                    // positions.
                    val order = HashMap<Int, Int>()
                    pageIndexMap.keys.forEach { key ->
                        if (pageOrder.containsKey(pageIndexMap[key])) {
                            order[key] = pageOrder[pageIndexMap[key]] as Int
                        }
                    }
                    pageOrder.clear()
                    pageOrder = order

                }
                // The flag is set only after every map has been re-keyed, and then the reorder
                // view is closed.
                baseEditViewModel.configChanged.value = true
                closeReorder(null)
            }
        }
    }
}

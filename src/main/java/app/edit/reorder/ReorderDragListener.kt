/*
 * Keeps the reorder list and the fragment's pageIndexMap in step while the user drags pages. On
 * each move it notifies the adapter and rebuilds the adapter's items so that each item's first
 * value is its new position. The items between the source and the target shift by one. It also
 * records, for each new position, the original page index that position now holds. The click
 * listener later reads that map to re-key the view model, so the map has to follow every move.
 * When the drag ends, the adapter's counter is reset and analytics events are sent.
 */
package app.edit.reorder

import analytics.Analytics
import analytics.AnalyticsEvent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import kotlin.collections.getValue

class ReorderDragListener(
    private val fragment: EditReorderFragment
)
    : ReorderTouchCallback.ReorderListener {
    
    override fun onMove(srcHolder: RecyclerView.ViewHolder, targetHolder: RecyclerView.ViewHolder) {
        val event = AnalyticsEvent("reorder_drag_click", 0, null, ArrayList(), null)
        Thread(event).start()
        // Each item's first value is expected to equal its current adapter position, since the
        // rebuild below compares it with these two positions.
        val fromPosition = srcHolder.adapterPosition
        val toPosition = targetHolder.adapterPosition
        val reorderAdapter = (fragment.pageRecyclerView.adapter as ReorderAdapter)
        reorderAdapter.notifyItemMoved(fromPosition, toPosition)
        val adapter = (fragment.pageRecyclerView.adapter as ReorderAdapter)
        val newImages: ArrayList<Triple<Int, Uri?, ByteArray?>> = (fragment.pageRecyclerView.adapter as ReorderAdapter).items
        val result = ArrayList<Triple<Int, Uri?, ByteArray?>>()
        val updatedMap = HashMap<Int, Int>()
        when {
            // Dragging down, from 1 to 3 with an identity map: item 1 becomes position 3, and
            // items 2 and 3 move up to 1 and 2, so updatedMap becomes {0→0, 3→1, 1→2, 2→3}.
            fromPosition < toPosition -> {
                newImages.forEach { image ->
                    when {
                        image.first < fromPosition -> {
                            result.add(image)
                            // Every position must already be a key in pageIndexMap, or !! throws.
                            updatedMap[image.first] = fragment.pageIndexMap[image.first]!!
                        }
                        // This check comes before the <= toPosition branch so that the dragged
                        // item is not also shifted up by one.
                        image.first == fromPosition -> {
                            result.add(Triple(toPosition, image.second, image.third))
                            updatedMap[toPosition] = fragment.pageIndexMap.getValue(fromPosition)
                        }
                        // Items from fromPosition+1 through toPosition, including the one at the
                        // target, move up one slot.
                        image.first <= toPosition -> {
                            result.add(Triple(image.first - 1, image.second, image.third))
                            updatedMap[image.first - 1] = fragment.pageIndexMap[image.first]!!
                        }
                        else -> {
                            if (image.first > toPosition) {
                                result.add(image)
                                updatedMap[image.first] = fragment.pageIndexMap[image.first]!!
                            }
                        }
                    }
                }
            }
            // Dragging up mirrors the other case: items from toPosition through fromPosition-1
            // move down one slot, and the dragged item takes toPosition.
            fromPosition > toPosition -> {
                newImages.forEach { image ->
                    when {
                        image.first < toPosition -> {
                            result.add(image)
                            updatedMap[image.first] = fragment.pageIndexMap[image.first]!!
                        }
                        image.first == fromPosition -> {
                            result.add(Triple(toPosition, image.second, image.third))
                            // The dragged item carries the original page index it held at its old
                            // slot.
                            updatedMap[toPosition] = fragment.pageIndexMap.getValue(fromPosition)
                        }
                        image.first < fromPosition -> {
                            result.add(Triple(image.first + 1, image.second, image.third))
                            updatedMap[image.first + 1] = fragment.pageIndexMap[image.first]!!
                        }
                        else -> {
                            if (image.first > fromPosition) {
                                result.add(image)
                                updatedMap[image.first] = fragment.pageIndexMap[image.first]!!
                            }
                        }
                    }
                }
            }
        }
        // The new values are collected in full and written afterwards, because writing during the
        // scan would let later lookups read entries this move has already overwritten.
        updatedMap.forEach { updated ->
            fragment.pageIndexMap[updated.key] = updated.value
        }
        // When fromPosition equals toPosition, neither branch runs, so result stays empty and the
        // current items are kept.
        val items = result.ifEmpty {
            newImages
        }
        adapter.items = items
    }

    /**
     * Runs when the drag ends; the adapter's counter is set back to 0 between the two analytics
     * events.
     */
    override fun onClear() {
        Analytics.sendEvent("reorder_drop_click")
        (fragment.pageRecyclerView.adapter as ReorderAdapter).countLiveData.set(0)
        Analytics.sendEvent("reorder_order_changed")
    }
}
